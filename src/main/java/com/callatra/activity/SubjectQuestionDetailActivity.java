/*
 * Answers questions from an ordered array of question-bank ids. showQuestion loads the question at
 * position and merges any server record for it from labels. It then builds one CheckBox per
 * non-empty option and restores the saved answer, note and favorite state from the local tables.
 * Single-choice questions are answered on tap; multi-choice ones gather the checked letters on
 * submit. Each answer, favorite toggle and note save changes the local tables and also writes a
 * Submit* row queueing the change for upload. move re-renders within the array's bounds. initViews
 * must bind the views before it calls showQuestion.
 */
package com.callatra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.DaoSession;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.FavoritesBeanDao;
import com.callatra.bean.NotesBean;
import com.callatra.bean.NotesBeanDao;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.bean.WrongBean;

import java.util.Arrays;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：答题。题目来自题库 callatra_tiku；作答、错题、收藏、笔记及待上传队列写入 callatra_self。
 * json_question_data：Operation/Label/get 返回的该用户在服务器上的记录
 * [{question_id, collect, note, answer, is_right}]，本地没有的笔记和作答据此补回。
 */
public class SubjectQuestionDetailActivity extends BaseActivity {
    /**
     * Indexes match options a to e. The letter is both the label prefix and the CheckBox tag used
     * to build answers.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E"};
    /**
     * Ids taken from the list extra in page order; position indexes into this array.
     */
    private long[] questionIds;
    private int position;
    private QuestionInfoBean question;
    /**
     * Starts empty, so restoreLabels does nothing when the extra is missing or invalid.
     */
    private JSONArray labels = new JSONArray();
    private TextView infoView, questionView, resultView, analysisView;
    private LinearLayout optionsLayout;
    private Button submitButton;
    private EditText noteEdit;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_subject_question_detail);
    }

    @Override
    public void initViews() {
        infoView = (TextView) findViewById(R.id.tv_question_info);
        questionView = (TextView) findViewById(R.id.tv_question_title);
        resultView = (TextView) findViewById(R.id.tv_result);
        analysisView = (TextView) findViewById(R.id.tv_analysis);
        optionsLayout = (LinearLayout) findViewById(R.id.ll_options);
        submitButton = (Button) findViewById(R.id.btn_submit_answer);
        noteEdit = (EditText) findViewById(R.id.et_note);
        setTitleText(getIntent().getStringExtra("subject_name"));
        // The right title-bar button serves as the favorite toggle.
        rightButton.setVisibility(View.VISIBLE);
        questionIds = getIntent().getLongArrayExtra("list");
        position = getIntent().getIntExtra("position", 0);
        try {
            // A missing extra or invalid JSON throws here; the catch leaves labels as the empty
            // array.
            labels = new JSONArray(getIntent().getStringExtra("json_question_data"));
        } catch (Exception e) {
            // 没有取到服务器记录（离线）：只用本地记录
        }
        showQuestion();
    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = "";
                // Every child is a CheckBox, because showQuestion adds nothing else to this
                // layout.
                for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                    CheckBox box = (CheckBox) optionsLayout.getChildAt(i);
                    if (box.isChecked()) {
                        // Checked letters are joined with commas in display order; for example, A
                        // and C checked gives "A,C".
                        answer += (answer.equals("") ? "" : ",") + box.getTag();
                    }
                }
                // With nothing checked, nothing is recorded.
                if (answer.equals("")) {
                    showToast("请选择答案");
                } else {
                    answer(answer);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        findViewById(R.id.btn_save_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
        findViewById(R.id.btn_correction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(context, QuestionCorrectionActivity.class);
                    intent.putExtra("question_id", question.getQuestion_id() + "");
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(context, CommentMeActivity.class);
                    intent.putExtra("title", "评论");
                    intent.putExtra("user_id", "0");
                    intent.putExtra("to_user_id", "0");
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    // Sent as a long extra, while the correction screen receives the id as a
                    // string.
                    intent.putExtra("question_id", (long) question.getQuestion_id());
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move(-1);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                move(1);
            }
        });
    }

    @Override
    public void onEventMainThread(String event_id) {
    }

    private void move(int step) {
        // Bounds are checked before position changes, so at either end position stays put and only
        // a toast shows. For example, index 0 with step -1 shows the first-question message.
        if (position + step < 0 || position + step >= questionIds.length) {
            showToast(step < 0 ? "已经是第一题" : "已经是最后一题");
            return;
        }
        position += step;
        showQuestion();
    }

    private void showQuestion() {
        question = ProjectApp.getDaoSessionTiKu(context).getQuestionInfoBeanDao().load(questionIds[position]);
        // Must run before the local lookups below so that restored notes and answers appear on the
        // first view.
        restoreLabels();
        // Type "1" means multi-choice; any other value is treated as single-choice.
        boolean multi = "1".equals(question.getType());
        // Position is shown one-based: index 4 of 20 reads 5/20.
        infoView.setText(getIntent().getStringExtra("chapter_name") + "  " + (position + 1) + "/" + questionIds.length
                + "  " + question.getNumber() + (multi ? "  多选题" : "  单选题"));
        questionView.setText(question.getTitle());
        optionsLayout.removeAllViews();
        String[] options = {question.getOption_a(), question.getOption_b(), question.getOption_c(), question.getOption_d(), question.getOption_e()};
        for (int i = 0; i < options.length; i++) {
            // Empty options are skipped, but the later ones keep their own letters, so tags can
            // skip, for example A, B, D.
            if (TextUtils.isEmpty(options[i])) {
                continue;
            }
            CheckBox box = new CheckBox(context);
            box.setText(LETTERS[i] + ". " + options[i]);
            box.setTag(LETTERS[i]);
            // Single-choice boxes answer as soon as they are tapped; multi-choice boxes wait for
            // the submit button.
            if (!multi) {
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        answer((String) v.getTag());
                    }
                });
            }
            optionsLayout.addView(box);
        }
        AnsweredQuestionBean answered = find(ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao(), AnsweredQuestionBeanDao.Properties.Question_id);
        // A stored answer locks the options and shows the result; no stored answer leaves the
        // question open.
        showAnswer(answered == null ? null : answered.getAnswer());
        NotesBean note = find(ProjectApp.getDaoSession(context).getNotesBeanDao(), NotesBeanDao.Properties.Question_id);
        noteEdit.setText(note == null ? "" : note.getContent());
        // The label reflects whether a favorites row exists for this question.
        rightButton.setText(find(ProjectApp.getDaoSession(context).getFavoritesBeanDao(), FavoritesBeanDao.Properties.Question_id) == null ? "收藏" : "取消收藏");
    }

    /** 本地没有而服务器上有的笔记、作答记录写回本地 */
    private void restoreLabels() {
        DaoSession session = ProjectApp.getDaoSession(context);
        for (int i = 0; i < labels.length(); i++) {
            JSONObject label = labels.optJSONObject(i);
            // Only records for the current question are applied.
            if (label == null || label.optLong("question_id") != question.getQuestion_id()) {
                continue;
            }
            // Server data never replaces an existing local note or answer; it only fills gaps.
            if (!label.optString("note").equals("") && find(session.getNotesBeanDao(), NotesBeanDao.Properties.Question_id) == null) {
                session.getNotesBeanDao().insertOrReplace(new NotesBean(question.getQuestion_id(), question.getChapter_parent_id(),
                        question.getChapter_id(), question.getYear(), question.getS_num(), question.getNumber_number(), label.optString("note")));
            }
            if (!label.optString("answer").equals("") && find(session.getAnsweredQuestionBeanDao(), AnsweredQuestionBeanDao.Properties.Question_id) == null) {
                // Restored answers go through saveAnswer but add no submit-queue row.
                saveAnswer(context, question, label.optString("answer"), label.optString("is_right"));
            }
        }
    }

    /** 该题在 callatra_self 中的记录；用查询而非 load，清空后会话缓存里可能还有已删的实体 */
    private <T> T find(AbstractDao<T, Long> dao, Property questionId) {
        // unique() returns null when no row matches, which callers read as not saved.
        return dao.queryBuilder().where(questionId.eq(question.getQuestion_id())).unique();
    }

    /** 题目 q 的作答写入本地做题记录，答错（isRight "0"）时也记入错题 */
    public static void saveAnswer(Context context, QuestionInfoBean q, String answer, String isRight) {
        DaoSession session = ProjectApp.getDaoSession(context);
        session.getAnsweredQuestionBeanDao().insertOrReplace(new AnsweredQuestionBean(q.getQuestion_id(), answer, q.getChapter_parent_id(),
                q.getChapter_id(), isRight, q.getAnswer(), q.getNumber(), q.getNumber_number(), q.getSubject_name()));
        // Only "0" also writes a wrong-question row; "1" or any other value records the answer
        // alone.
        if ("0".equals(isRight)) {
            session.getWrongBeanDao().insertOrReplace(new WrongBean(q.getQuestion_id(), q.getChapter_parent_id(),
                    q.getChapter_id(), q.getYear(), q.getS_num(), q.getNumber_number()));
        }
    }

    /** 选项字母，不计顺序与逗号 */
    private static String letters(String answer) {
        // Removes commas and every character outside A to E, then sorts. For example, "C,A" and
        // "A, C" both become "AC".
        char[] chars = answer.replaceAll("[^A-E]", "").toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    private void answer(String answer) {
        // Right only when the letter sets match exactly, so a partial multi-choice answer counts
        // as "0".
        String isRight = letters(answer).equals(letters(question.getAnswer())) ? "1" : "0";
        saveAnswer(context, question, answer, isRight);
        // Queues the answer for upload alongside the local record.
        ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().insertOrReplace(new SubmitAnsweredQuestionBean(question.getQuestion_id(), answer, isRight));
        showAnswer(answer);
    }

    /** answer 为 null 时可作答；否则锁定选项，显示对错、正确答案和解析 */
    private void showAnswer(String answer) {
        boolean done = answer != null;
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            CheckBox box = (CheckBox) optionsLayout.getChildAt(i);
            box.setEnabled(!done);
            // Checks exactly the boxes whose letter is in the saved answer; with no answer, all
            // boxes are unchecked.
            box.setChecked(done && letters(answer).contains((String) box.getTag()));
        }
        // The submit button shows only for unanswered multi-choice questions.
        submitButton.setVisibility(!done && "1".equals(question.getType()) ? View.VISIBLE : View.GONE);
        boolean right = done && letters(answer).equals(letters(question.getAnswer()));
        resultView.setText(done ? (right ? "回答正确" : "回答错误") + "  正确答案：" + question.getAnswer() + "  你的答案：" + answer : "");
        // Green when right, red otherwise; the color is set even when the text is empty.
        resultView.setTextColor(right ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0xE5, 0x39, 0x35));
        analysisView.setText(done ? "解析：" + question.getAnalysis() : "");
    }

    private void toggleFavorite() {
        DaoSession session = ProjectApp.getDaoSession(context);
        // Whether a favorites row exists decides which way the toggle goes.
        if (find(session.getFavoritesBeanDao(), FavoritesBeanDao.Properties.Question_id) == null) {
            session.getFavoritesBeanDao().insertOrReplace(new FavoritesBean(question.getQuestion_id(), question.getChapter_parent_id(),
                    question.getChapter_id(), question.getYear(), question.getS_num(), question.getNumber_number()));
            rightButton.setText("取消收藏");
            showToast("已收藏");
        } else {
            session.getFavoritesBeanDao().deleteByKey(question.getQuestion_id());
            rightButton.setText("收藏");
            showToast("已取消收藏");
        }
        // 排队上传：上传时不再收藏的题目放进 cancel
        session.getSubmitFavoritesBeanDao().insertOrReplace(new SubmitFavoritesBean(question.getQuestion_id()));
    }

    /** 空笔记即删除；两种情况都排队上传 */
    private void saveNote() {
        DaoSession session = ProjectApp.getDaoSession(context);
        String content = noteEdit.getText().toString().trim();
        // Text that is empty after trimming deletes the local note.
        if (content.equals("")) {
            session.getNotesBeanDao().deleteByKey(question.getQuestion_id());
        } else {
            session.getNotesBeanDao().insertOrReplace(new NotesBean(question.getQuestion_id(), question.getChapter_parent_id(),
                    question.getChapter_id(), question.getYear(), question.getS_num(), question.getNumber_number(), content));
        }
        // The queued row carries the content, which is empty for a deletion.
        session.getSubmitNotesBeanDao().insertOrReplace(new SubmitNotesBean(question.getQuestion_id(), content));
        showToast("笔记已保存");
    }
}
