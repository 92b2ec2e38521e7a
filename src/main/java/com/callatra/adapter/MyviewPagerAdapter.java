/*
 * Pages through a list of quiz questions, one page per QuestionListDb, each showing the stem, a
 * selectable option list, a difficulty row, answer analysis and accuracy statistics.
 * instantiateItem inflates a page, builds the options with initOptions, fills the analysis text
 * and correct-answer flags with handleColor, and wires option taps and the submit button.
 * Submitting, or opening a question already marked answered, runs seeAnswer: it grades every
 * option by rewriting its type code, stores the answer locally and reveals the hidden sections.
 * Only a user submit goes on to post the result to the server. The option type codes these methods
 * share are 0 unselected, 1 picked, 2 correct, 3 wrong pick and 4 missed correct pick.
 */
package com.callatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import com.callatra.R;
import com.callatra.activity.CommentList;
import com.callatra.activity.MyApplication;
import com.callatra.db.QuestionDetailsDb;
import com.callatra.db.QuestionListDb;
import com.callatra.dbUtils.DbMakeUtils;
import com.callatra.utils.StatusUtils;
import com.callatra.utils.UrlsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MyviewPagerAdapter extends PagerAdapter {
    /**
     * Holds the pages currently attached to the pager, keyed by position, so destroyItem can find
     * the view to remove; instantiateItem adds each entry and destroyItem drops it.
     */
    private Map<Integer,View> map = new HashMap<Integer,View>();
    private Context context;
    /**
     * Holds the questions shown, one page each; instantiateItem also writes the option lists and
     * answer state back into these same objects.
     */
    private List<QuestionListDb>list;
    private String cate_s_id;
    private String type;
    public MyviewPagerAdapter(Context context,List<QuestionListDb>list,String cate_s_id,String type) {
        this.context=context;
        this.list=list;
        this.cate_s_id=cate_s_id;
        this.type=type;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return arg0==arg1;
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(map.get(position));
        map.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_myviewpager, null);
        TextView questiondetails_tv_childTitle= (TextView)view.findViewById(R.id.questiondetails_tv_childTitle);
        ListView listView= (ListView)view.findViewById(R.id.questiondetails_listView);
        Button btn_pushAnswer= (Button)view.findViewById(R.id.questiondetails_btn_pushAnswer);
        LinearLayout layout_diff= (LinearLayout)view.findViewById(R.id.questiondetails_layout_diff);
        TextView tv_statistics= (TextView)view.findViewById(R.id.questiondetails_tv_statistics);//统计
        Button btn_commentNum=(Button)view.findViewById(R.id.questiondetails_btn_commentNum);
        // initOptions replaces the bean's options with fresh ones each time the page is built, so
        // a selection is restored only from user_last_answer.
        QuestionListDb bean=list.get(position);
        bean=initOptions(bean);
        // A fresh page starts unanswered, with submit shown and the difficulty, analysis and
        // statistics hidden; seeAnswer flips these.
        btn_pushAnswer.setVisibility(View.VISIBLE);
        layout_diff.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.questiondetails_layout_answer).setVisibility(View.GONE);//答案解析
        tv_statistics.setVisibility(View.INVISIBLE);//统计
        btn_commentNum.setText(list.get(position).getS_ccount() + "条评论");
        //添加题干
        questiondetails_tv_childTitle.setText(Html.fromHtml(bean.getS_num()+".  "+bean.getS_ud()+" "+bean.getS_title()));
        questiondetails_tv_childTitle.setFocusable(true);
        questiondetails_tv_childTitle.setFocusableInTouchMode(true);
        // This must run before seeAnswer below, because besides filling the analysis text it sets
        // isanswer on the options from s_succ, and grading reads those flags.
        handleColor(view, bean);

        //增加难度
        layout_diff.removeAllViews();
        TextView diffLabel=new TextView(context);
        diffLabel.setTextSize(19);
        diffLabel.setText("难度：");
        if (StatusUtils.nightMode == 1) {
            diffLabel.setTextColor(context.getResources().getColor(R.color.textGray));
        }
        LinearLayout.LayoutParams param1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        param1.rightMargin=10;
        diffLabel.setLayoutParams(param1);
        layout_diff.addView(diffLabel);
        // s_diff must be a decimal integer or parseInt throws. Values above 5 are capped so the
        // row never exceeds five stars: 3 gives three yellow then two gray stars, and 8 gives five
        // yellow.
        int diff=Integer.parseInt(bean.getS_diff());
        if(diff>5){
            diff=5;
        }
        for(int i=0;i<5;i++){
            ImageView star=new ImageView(context);
            if(i<diff){
                if (StatusUtils.nightMode == 1) {
                    star.setBackgroundResource(R.drawable.star_yellow_night);
                }else {
                    star.setBackgroundResource(R.drawable.icon_star_yellow);
                }
            }else{
                if (StatusUtils.nightMode == 1) {
                    star.setBackgroundResource(R.drawable.star_gray_night);
                }else {
                    star.setBackgroundResource(R.drawable.icon_star_gary);
                }
            }
            layout_diff.addView(star);
        }
        // Both listeners share this bean and adapter with the page, so a tap edits the same option
        // types that submit later grades.
        final QuestionOptionsAdapter adapter=new QuestionOptionsAdapter(context, bean.getOptions());
        listView.setAdapter(adapter);
        btn_pushAnswer.setOnClickListener(new btn_pushAnswerOnClick(position,bean,adapter,view)); //提交
        listView.setOnItemClickListener(new ListViewItemOnclick(position,bean, adapter, btn_pushAnswer));  //选择
        //点击评论
        btn_commentNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,CommentList.class);
                intent.putExtra("s_id", list.get(position).getS_id());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                openActivityAnim();
            }
        });
        container.addView(view);
        map.put(position, view);
        // An already answered question is graded at once from the restored selection, with
        // isSubmit false so nothing is posted again; saveMyAnswer still runs on this path.
        if(bean.getIs_answered()!=null&&bean.getIs_answered().equals("1")){
            seeAnswer(position, bean, adapter, view, false);
        }
        return view;
    }
    /**
     * Grades the page from each option's type and isanswer flags, walking the options in order so
     * index i maps to letter A, B, C and so on. Take a multi-choice question whose answer is AC,
     * where the user picked A and B: A becomes 2, B becomes 3 and C becomes 4, user_answer is AB
     * and user_isok ends at 0.
     */
    private void seeAnswer(int location,QuestionListDb bean,QuestionOptionsAdapter adapter,View view,boolean isSubmit){

        String user_answer="";
        // Starts as correct; any wrong pick or missed correct option sets it to 0.
        String user_isok = "1";
        String s_type=bean.getS_type();//单选多选标识（0单选，1多选）
        int i = 0;
        for(QuestionDetailsDb option:bean.getOptions()){
            String type=option.getType();
            String isanswer=option.getIsanswer();//1：正确答案0：不是答案
            if(type!=null&&!type.equals("0")){
                if (isanswer!=null&&!isanswer.equals("0")) {
                    option.setType("2");//用户选项正确
                }else {
                    option.setType("3");//用户选项不对
                    user_isok = "0";
                }
                user_answer=user_answer+(char)(i+'A');
            }else if (isanswer!=null&&!isanswer.equals("0")) {
                //单选，应该选择的选项
                //多选,应该选择的选项
                if (s_type==null||s_type.equals("0")){
                    // In single choice the right option that was not picked is shown as correct
                    // (2) rather than as missed.
                    option.setType("2");
                    user_isok = "0";
                }else {
                    option.setType("4");//多选题漏选的正确答案
                    user_isok = "0";
                }
            }else {
                option.setType("0");
            }
            i++;
        }
        // This runs before the empty check, so an empty selection is also written as the last
        // answer.
        saveMyAnswer(user_answer,bean);
        // With nothing picked, the grading marks are reset to 0 so the page stays answerable and
        // nothing else changes.
        if (user_answer.equals("")) {
            Toast.makeText(context, "请选择答案", 500).show();
            for(QuestionDetailsDb option:bean.getOptions()){
                option.setType("0");
            }
            return ;
        }
        String ss_id = list.get(location).getS_id();
        // Records the question as done both in the local store and in the application object.
        DbMakeUtils.addQuestionMake(ss_id);
        MyApplication.getInstance().setIsMake(ss_id);
            adapter.notifyDataSetChanged();
            view.findViewById(R.id.questiondetails_btn_pushAnswer).setVisibility(View.GONE);
            view.findViewById(R.id.questiondetails_layout_diff).setVisibility(View.VISIBLE);
            view.findViewById(R.id.questiondetails_layout_answer).setVisibility(View.VISIBLE);
            view.findViewById(R.id.questiondetails_tv_statistics).setVisibility(View.VISIBLE);
            // Only a user submit posts; the replay from instantiateItem passes false.
            if (isSubmit) {
                pushAnswer(location,user_isok, user_answer);
            }
        }

    // 提交
    public void pushAnswer(final int location, final String user_isok, final String user_answer) {
        // Posts the graded result as the form fields built in getParams. The success handler only
        // parses the reply and then hides the soft keyboard; a network failure shows the url_error
        // string.
        StringRequest request = new StringRequest(Request.Method.POST, UrlsConfig.URL_PUBLIC("bank/qcommit"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code=json.getString("code");
                    if(code.equals("1")){
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                //关闭键盘
                View decorView =((Activity)context).getWindow().peekDecorView();
                // The keyboard is hidden whether or not the JSON parsed, since the catch falls
                // through; context must be an Activity for the cast above.
                if (null!=decorView) {
                    InputMethodManager inputmanger = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, context.getResources().getString(R.string.url_error), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                map.put("hash", "111111");
                map.put("phone_id", "1");
                map.put("user_id", MyApplication.getInstance().getLoginBean().getUser_id());
                // s_id is read from list by position at the moment the request is sent.
                map.put("s_id", list.get(location).getS_id());
                map.put("user_isok", user_isok);
                map.put("user_answer", user_answer);
                return map;
            }
        };
        // Queued on the shared Volley queue, which delivers both listeners on the main thread.
        MyApplication.getRequestQueue().add(request);
    }
    //字体着色
    public void handleColor(View view, QuestionListDb bean){
        // The fixed prefix is 14 characters, so the span from 14 to 14 plus the percent text's
        // length colors just the value. For 85 it covers characters 14 and 15 and leaves the
        // percent sign uncolored.
        SpannableStringBuilder builder = new SpannableStringBuilder("统计：本题全部考生答题正确率" + bean.getTotal_succ_percent()+"%");
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        if (StatusUtils.nightMode == 1) {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.textRed));
            builder.setSpan(redSpan, 14, 14 + bean.getTotal_succ_percent().length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }else {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_red));
            builder.setSpan(redSpan, 14, 14 + bean.getTotal_succ_percent().length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        ((TextView)view.findViewById(R.id.questiondetails_tv_statistics)).setText(builder);
        if (StatusUtils.nightMode == 1) {
            ((TextView)view.findViewById(R.id.questiondetails_tv_Answer)).setText(Html.fromHtml("<font  color='#914740'>[正确答案]  </font>"+bean.getS_succ()));
        }else {
            ((TextView)view.findViewById(R.id.questiondetails_tv_Answer)).setText(Html.fromHtml("<font  color='#ab1306'>[正确答案]  </font>"+bean.getS_succ()));
        }
        //考点还原标红
        String s_ques = bean.getS_ques();
        // Lazily matches each full-width parenthesised run that starts with P, so two such runs in
        // one string match separately instead of as one span.
        String ragex = "（P.*?）";
        Pattern pattern = Pattern.compile(ragex);
        // The matcher scans the original string, so the font tags added to s_ques are never
        // matched again.
        Matcher matcher = pattern.matcher(s_ques);
        while (matcher.find()) {
            if (StatusUtils.nightMode == 1) {
                s_ques = s_ques.replace(matcher.group(0), "<font color='#914740'>" + matcher.group(0) + "</font>");

            }else {
                s_ques = s_ques.replace(matcher.group(0), "<font color='#ab1306'>" + matcher.group(0) + "</font>");
            }
        }
        if (StatusUtils.nightMode == 1) {
            ((TextView)view.findViewById(R.id.questiondetails_tv_content_ques)).setText(Html.fromHtml("<font  color='#914740'>[考点还原]  </font>"+s_ques));
            ((TextView)view.findViewById(R.id.questiondetails_tv_contents)).setText(Html.fromHtml("<font  color='#914740'>[答案解析]  </font>"+bean.getS_contents()));
        }else {
            ((TextView)view.findViewById(R.id.questiondetails_tv_content_ques)).setText(Html.fromHtml("<font  color='#ab1306'>[考点还原]  </font>"+s_ques));
            ((TextView)view.findViewById(R.id.questiondetails_tv_contents)).setText(Html.fromHtml("<font  color='#ab1306'>[答案解析]  </font>"+bean.getS_contents()));
        }
        //设置正确答案
        char[] charArray = bean.getS_succ().trim().toCharArray();
        // Maps each letter of s_succ to an option index, uppercase counted from A and lowercase
        // from a, so AC flags options 0 and 2. Letters must fall within the options built by
        // initOptions. Flags are only set here; fresh options come from initOptions on each page
        // build.
        for (char c : charArray) {
            if (c < 97) {
                bean.getOptions().get(c-65).setIsanswer("1");
            }else {
                bean.getOptions().get(c-97).setIsanswer("1");
            }
        }
    }
    /**
     * Handles taps on options, changing the selection only while the submit button is visible,
     * which stops edits once seeAnswer has revealed the answer.
     */
    public class ListViewItemOnclick implements AdapterView.OnItemClickListener{
        private QuestionListDb bean;
        private int location;
        private QuestionOptionsAdapter adapter;
        private View btn;
        public ListViewItemOnclick(int location,QuestionListDb bean,QuestionOptionsAdapter adapter,View btn){
            this.bean = bean;
            this.location=location;
            this.adapter = adapter;
            this.btn = btn;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(btn.getVisibility()==View.VISIBLE){//判断提交按钮的显示
                // Single choice (null or 0) clears every option and picks the tapped one; multi
                // choice toggles the tapped one between 0 and 1.
                if(bean.getS_type()==null||bean.getS_type().equals("0")){//判断单选还是多选
                    for(QuestionDetailsDb option:bean.getOptions()){
                        option.setType("0");
                    }
                    bean.getOptions().get(position).setType("1");//用户选择的项
                }else {
                    if(bean.getOptions().get(position).getType()==null||bean.getOptions().get(position).getType().equals("0")){
                        bean.getOptions().get(position).setType("1");
                    }else {
                        bean.getOptions().get(position).setType("0");
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Submit handler; it passes true so that seeAnswer posts the result after grading.
     */
    public class btn_pushAnswerOnClick implements View.OnClickListener{
        private View view;
        private QuestionListDb bean;
        private QuestionOptionsAdapter adapter;
        private int location;

        public btn_pushAnswerOnClick(int location,QuestionListDb bean,QuestionOptionsAdapter adapter,View view){
            this.bean=bean;
            this.location=location;
            this.adapter=adapter;
            this.view=view;
        }
        @Override
        public void onClick(View v) {//提交按钮的点击事件
            seeAnswer(location,bean,adapter,view,true);
        }

    }
    /**
     * Requires an Activity context; it is called right after startActivity so the slide animation
     * applies to that transition.
     */
    public void openActivityAnim(){
        ((Activity)context).overridePendingTransition(R.anim.umeng_fb_slide_in_from_right, R.anim.umeng_fb_slide_out_from_left);
    }



    /**
     * Builds four options, A to D, plus a fifth only when Edata is non-empty. It then restores the
     * saved selection by marking the letters of user_last_answer as picked (1), mapping letters as
     * handleColor does, so BD marks options 1 and 3.
     */
    private QuestionListDb initOptions(QuestionListDb bean){
        List<QuestionDetailsDb> options;
        options=new ArrayList<QuestionDetailsDb>();
        QuestionDetailsDb option1=new QuestionDetailsDb();
        option1.setData(bean.getAdata());
        options.add(option1);
        QuestionDetailsDb option2=new QuestionDetailsDb();
        option2.setData(bean.getBdata());
        options.add(option2);
        QuestionDetailsDb option3=new QuestionDetailsDb();
        option3.setData(bean.getCdata());
        options.add(option3);
        QuestionDetailsDb option4=new QuestionDetailsDb();
        option4.setData(bean.getDdata());
        options.add(option4);
        if(bean.getEdata()!=null&&!bean.getEdata().equals("")){
            QuestionDetailsDb option5=new QuestionDetailsDb();
            option5.setData(bean.getEdata());
            options.add(option5);
        }
        bean.setOptions(options);
        if(bean.getUser_last_answer()!=null){
            char[] charArray = bean.getUser_last_answer().trim().toCharArray();
            for (char c : charArray) {
                if (c < 97) {
                    bean.getOptions().get(c-65).setType("1");//获取用户选项
                }else {
                    bean.getOptions().get(c-97).setType("1");
                }
            }
        }

        return bean;
    }
    /**
     * Stores the answer on the bean and persists it with LitePal. An unsaved bean whose s_id
     * already has a stored row updates that row instead of inserting a duplicate; otherwise save
     * inserts, or updates by id.
     */
    private void saveMyAnswer(String user_answer,QuestionListDb bean){
        bean.setUser_last_answer(user_answer);
        // 服务器取来的错题、收藏、笔记列表里的题目没有本地行号：已存的题目更新它那一行
        if (bean.getId() == 0) {
            List<QuestionListDb> stored = DataSupport.where("s_id = ?", bean.getS_id()).find(QuestionListDb.class);
            if (!stored.isEmpty()) {
                bean.update(stored.get(0).getId());
                return;
            }
        }
        bean.save();
    }
}
