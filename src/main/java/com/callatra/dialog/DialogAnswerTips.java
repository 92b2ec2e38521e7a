/*
 * Shows a full-screen tips dialog that touches outside it can't close. Closing it records in the
 * "userConfig" preferences that the tips were seen: the button calls dismiss(), and the overridden
 * dismiss() writes the flag before the window closes.
 */
package com.callatra.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.callatra.R;
import com.callatra.utils.ScreenUtil;

public class DialogAnswerTips extends AlertDialog {

    private Context context;
    private Window window = null;

    public DialogAnswerTips(Context context) {
        super(context);
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_answer_tips);
        
        window = getWindow();
        setCanceledOnTouchOutside(false);

        // The context is cast to an Activity to measure the screen, so it must be one; the window
        // is then sized to fill the whole screen.
        int width = ScreenUtil.getScreenWidth((Activity)context);
        int height = ScreenUtil.getScreenHeight((Activity)context);
        
        window.setLayout(width, height);
        findViewById(R.id.answer_tips_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 dismiss();
				
			}
		});
   
    }
    
    /**
     * Every path that ends in dismiss() sets "isFirst" to "1", and commit() writes it
     * synchronously before super.dismiss() removes the window.
     */
    @Override
    public void dismiss() {
    	// Remember that the tips have been shown
    	SharedPreferences sp = context.getSharedPreferences("userConfig", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString("isFirst", "1");
    	editor.commit();
    	
    	super.dismiss();
    }
}
