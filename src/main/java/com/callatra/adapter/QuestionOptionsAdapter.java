/*
 * Binds a list of QuestionDetailsDb answer options to rows that show a lettered option text
 * rendered as HTML and a state icon. Each row's colour and icon come from the option's type
 * string. A day or night set is chosen by reading the shared StatusUtils.nightMode flag when the
 * row is bound, so a mode change only shows once the list redraws. Callers swap in a new option
 * list with upData, which refreshes every visible row.
 */
package com.callatra.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatra.R;
import com.callatra.db.QuestionDetailsDb;
import com.callatra.utils.StatusUtils;

import java.util.List;

public class QuestionOptionsAdapter extends BaseAdapter {
    private List<QuestionDetailsDb> list;
    private Context context;
    /**
     * Holds the type of the row being bound; getView overwrites it on every call, so it carries
     * nothing from one row to the next.
     */
    private String type;

    public QuestionOptionsAdapter(Context context, List<QuestionDetailsDb> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an option's id changes when upData supplies a list in a
        // different order.
        return position;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then asks the attached view to
     * rebind all visible rows.
     */
    public void upData(List<QuestionDetailsDb> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHoder hoder;
        // Rows are recycled: a view is inflated only when none is offered, and its ViewHoder is
        // stored as the tag so later binds reuse the already looked-up child views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_questionoptions_listview2, null);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHoder) convertView.getTag();
        }

        if (list.get(postion).getData() != null) {
            // The letter comes from the position, with 65 as 'A': position 0 gives "A." and
            // position 2 with data "x" gives "C.x". The joined text is parsed as HTML. When
            // getData is null, the row keeps whatever text the recycled view last had.
            char letter = (char) (65 + postion);
            hoder.tv_content.setText(Html
                    .fromHtml(new StringBuffer().append(letter).append(".").append(list.get(postion).getData()).toString()));

        }
        // 设置字体颜色，来控制夜间模式
        if (StatusUtils.nightMode == 1) {
            hoder.tv_content.setTextColor(context.getResources().getColor(R.color.textGray));
        } else {
            hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_black));
        }

        // Null or "0" is the default state, "1" selectable, "2" answered correctly, "3" wrong and
        // "4" a missed choice. Any other value keeps the base colour set just above and whatever
        // icon the recycled row last showed.
        type = list.get(postion).getType();
        if (type == null || type.equals("0")) {
            // 默认
            if (StatusUtils.nightMode == 1) {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.textGray));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_no_night);
            } else {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_black));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_no);
            }
        } else if (type.equals("1")) {
            // 可选
            if (StatusUtils.nightMode == 1) {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.textGray));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_yes_night);
            } else {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_black));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_yes);
            }
        } else if (type.equals("2")) {
            // 答对
            if (StatusUtils.nightMode == 1) {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.textGreen));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_ok_night);
            } else {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_text_green));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_ok);
            }

        } else if (type.equals("3")) {

            // Type "3" shows a wrong answer in red with the error icon, using the night variants
            // when night mode is on.
            if (StatusUtils.nightMode == 1) {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.textRed));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_error_night);
            } else {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_red));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_error);
            }
        } else if (type.equals("4")) {
            // 缺选
            if (StatusUtils.nightMode == 1) {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.textRed));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_ok_lack_night);
            } else {
                hoder.tv_content.setTextColor(context.getResources().getColor(R.color.color_red));
                hoder.img_select.setImageResource(R.drawable.icon_options_select_ok_lack);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's text and icon views so getView does not search the layout again on each
     * bind.
     */
    private class ViewHoder {
        private TextView tv_content;
        private ImageView img_select;

        public ViewHoder(View v) {
            img_select = (ImageView) v.findViewById(R.id.QuestionOptions_item_img_select);
            tv_content = (TextView) v.findViewById(R.id.QuestionOptions_item_tv_content);
        }
    }
}
