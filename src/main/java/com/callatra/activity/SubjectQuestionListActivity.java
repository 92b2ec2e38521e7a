/*
 * Shows one chapter's questions as a grid of numbered cells, lets the user clear or redo that
 * chapter's records, and pushes locally queued changes to the server. The "title" intent extra
 * picks the mode: "note" and "collect" read ids from local note and favorite rows, while "error"
 * and any other value take the long array extra "list". Confirming the right-button dialog first
 * deletes local rows, then posts a code to messageHandler, whose case sends the matching server
 * clear_batch request. Each onResume posts code 4, which uploads the queued answer, note and
 * favorite rows. Tapping a cell fetches chapter label data and opens SubjectQuestionDetailActivity
 * with the tapped position and the whole id array.
 */
package com.callatra.activity;

import lib.event.bus.EventNotifier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.callatra.http.Response;
import com.android.volley.VolleyError;
import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.prefs.PreferenceUtil;
import com.callatra.adapter.QuestionListAdapter;
import com.callatra.http.HttpClient;
import com.callatra.bean.AnsweredQuestionBean;
import com.callatra.bean.AnsweredQuestionBeanDao;
import com.callatra.bean.FavoritesBean;
import com.callatra.bean.FavoritesBeanDao;
import com.callatra.bean.NotesBean;
import com.callatra.bean.NotesBeanDao;
import com.callatra.bean.SubmitAnsweredQuestionBean;
import com.callatra.bean.SubmitFavoritesBean;
import com.callatra.bean.SubmitNotesBean;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;
import com.callatra.util.ClickUtil;
import com.callatra.util.LogUtil;
import com.callatra.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：章节题目列表
 */
public class SubjectQuestionListActivity extends BaseActivity {
    /**
     * Ids shown in the grid, in cell order. The same array is handed to the detail screen, and the
     * tapped position indexes into it. Each reload replaces it with a new array rather than
     * editing it in place.
     */
    private long[] questionIds;
    private GridView gridView;
    private TextView chapterNameView;
    private QuestionListAdapter adapter;
    /**
     * Maps the codes 0 to 4 onto server calls. The handler is built with the thread that creates
     * the activity, so a posted request runs on a later pass of that looper, after the dialog's
     * local deletes have finished. Returning false from the callback makes no difference here,
     * because the Handler has no handleMessage override of its own.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Codes 0 to 3 come from confirmClear, one per title branch, and code 4 comes from
            // onResume. Any other code is ignored.
            switch (msg.what) {
                case 0:// 清空当前章节下笔记
                    clearNotes();
                    break;
                case 1:// 清空收藏
                    clearCollections();
                    break;
                case 2:// 清空错题记录
                    clearAnswers(true);
                    break;
                case 3:// 重做
                    clearAnswers(false);
                    break;
                case 4:// 上传
                    uploadPendingData();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Both listeners drop a click when ClickUtil.isFastClick returns true, so a quick double tap
     * opens one dialog or one request.
     */
    @Override
    public void initListeners() {
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastClick()) {
                    confirmClear();
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickUtil.isFastClick()) {
                    openQuestionDetail(position);
                }
            }
        });
    }

    /**
     * The "title" extra must be present, because equals is called on it directly. Any title other
     * than "note", "collect" or "error" falls through to the redo-all branch, both for the message
     * and for the delete.
     */
    public void confirmClear() {
        final ConfirmDialog dialog = new ConfirmDialog(context, 2);
        dialog.setCancelable(false);
        if (getIntent().getStringExtra("title").equals("note")) {
            dialog.setMessage("是否确定清空本章节下所有的笔记");
        } else if (getIntent().getStringExtra("title").equals("collect")) {
            dialog.setMessage("是否确定清空本章节下所有收藏的题目");
        } else if (getIntent().getStringExtra("title").equals("error"))// 错题记录
        {
            dialog.setMessage("是否确定重做本章节下所有的错题");
        } else {
            dialog.setMessage("是否确定重做章节份下所有题");
        }
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Local rows are deleted before the handler message goes out, so the server request and
        // the reloads triggered by the events below both see the table already cleared.
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.close();
                if (getIntent().getStringExtra("title").equals("note")) {
                    String chapter_id = getIntent().getStringExtra("chapter_id");
                    // Notes are matched on the raw chapter_id string, while the answer and wrong
                    // tables below are matched on Long.parseLong(chapter_id). Those two branches
                    // therefore need a numeric chapter_id, or parseLong throws.
                    ProjectApp.getDaoSession(context).getNotesBeanDao().queryBuilder().where(NotesBeanDao.Properties.Chapter_id.eq(chapter_id)).buildDelete().executeDeleteWithoutDetachingEntities();
                    messageHandler.sendEmptyMessage(0);
                } else if (getIntent().getStringExtra("title").equals("collect")) {
                    String chapter_id = getIntent().getStringExtra("chapter_id");
                    ProjectApp.getDaoSession(context).getFavoritesBeanDao().queryBuilder().where(FavoritesBeanDao.Properties.Chapter_id.eq(chapter_id)).buildDelete().executeDeleteWithoutDetachingEntities();
                    messageHandler.sendEmptyMessage(1);
                } else if (getIntent().getStringExtra("title").equals("error"))// 错题记录
                {
                    String chapter_id = getIntent().getStringExtra("chapter_id");

                    // Only answered rows whose Is_right is "0" are removed, so correct answers in
                    // the chapter are kept.
                    ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder()
                            .where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(Long.parseLong(chapter_id)), AnsweredQuestionBeanDao.Properties.Is_right.eq("0"))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    messageHandler.sendEmptyMessage(2);
                } else {
                    String chapter_id = getIntent().getStringExtra("chapter_id");
                    // This list is read only to log how many rows are about to be deleted.
                    List<AnsweredQuestionBean> list = ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder()
                            .where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(Long.parseLong(chapter_id))).list();
                    LogUtil.e(activityName, list.size() + "");
                    // Redo-all removes every answered row for the chapter and every wrong-answer
                    // row for it.
                    ProjectApp.getDaoSession(context).getAnsweredQuestionBeanDao().queryBuilder()
                            .where(AnsweredQuestionBeanDao.Properties.Chapter_id.eq(Long.parseLong(chapter_id)))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder()
                            .where(WrongBeanDao.Properties.Chapter_id.eq(Long.parseLong(chapter_id)))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                    messageHandler.sendEmptyMessage(3);
                }
                // "SubjectQuestionClearn" is the string onEventMainThread checks, so when this
                // activity receives it, the grid ids are reloaded.
                EventNotifier.getDefault().post("SubjectQuestionClearn");
                EventNotifier.getDefault().post("QuestionSubjectFragment");
                // This redraws the adapter that exists at this moment. If the event above already
                // installed a new adapter, the old one is the one refreshed here.
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    /**
     * Sends chapter_id and user_id to the note clear_batch endpoint. The activity finishes after
     * any reply, including failure and unparseable JSON. A reply whose code is not "200" first
     * shows the server's message as a toast.
     */
    protected void clearNotes() {
        AjaxParams params = new AjaxParams();
        params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
        params.put("user_id", PreferenceUtil.getString("user_id", context));
        HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Note/clear_batch", params, new AjaxCallBack() {

            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String errorMsg) {
                super.onFailure(t, errorNo, errorMsg);
                finish();
            }

            public void handleResponse(String t) {
                LogUtil.e(activityName,t);
                try {
                    JSONObject json = new JSONObject(t);
                    if (!json.optString("code").equals("200")) {
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    /**
     * Same flow as clearNotes, but for the favorites clear_batch endpoint. The activity closes
     * after success, failure or a parse error.
     */
    protected void clearCollections() {
        AjaxParams params = new AjaxParams();
        params.put("user_id", PreferenceUtil.getString("user_id", context));
        params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
        HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Collection/clear_batch", params, new AjaxCallBack() {

            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String errorMsg) {
                super.onFailure(t, errorNo, errorMsg);
                finish();
            }

            public void handleResponse(String t) {
                LogUtil.e(activityName,t);
                try {
                    JSONObject json = new JSONObject(t);
                    if (!json.optString("code").equals("200")) {
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finish();
            }

        });
    }

    /**
     * Handler code 2 passes true, which adds wrong=1 to the request. Code 3 passes false and sends
     * only user_id and chapter_id. Unlike the note and collect clears, this method neither
     * finishes the activity nor checks the reply code. It only logs the reply.
     */
    protected void clearAnswers(boolean wrong) { // true为错题记录，false为清空上次答题
        AjaxParams params = new AjaxParams();
        params.put("user_id", PreferenceUtil.getString("user_id", context));
        params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
        if (wrong) {
            params.put("wrong", "1");
        }
        HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Answer/clear_batch", params, new AjaxCallBack() {

            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String errorMsg) {
                super.onFailure(t, errorNo, errorMsg);
            }

            public void handleResponse(String t) {
                LogUtil.e(activityName,t);
            }

        });
    }

    /**
     * Each queue table is loaded whole, and each non-empty list is sent in its own request. The
     * three uploads do not depend on each other, and one failing leaves the others unaffected. An
     * empty table sends nothing.
     */
    protected void uploadPendingData() {
        List<SubmitAnsweredQuestionBean> answeredList = ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().loadAll();
        List<SubmitNotesBean> notesList = ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().loadAll();
        List<SubmitFavoritesBean> favoritesList = ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().loadAll();
        LogUtil.e(activityName, answeredList.size() + "");
        LogUtil.e(activityName, notesList.size() + "");
        LogUtil.e(activityName, favoritesList.size() + "");
        if (answeredList.size() > 0) {
            uploadAnswers(answeredList);
        }
        if (notesList.size() > 0) {
            uploadNotes(notesList);
        }
        if (favoritesList.size() > 0) {
            uploadFavorites(favoritesList);
        }
    }

    private void uploadFavorites(List<SubmitFavoritesBean> favoritesList) {
        // takeCancelled receives the list before the loop reads it, so the array is built from
        // favoritesList as it stands after that call. Its return value is sent as the "cancel"
        // parameter.
        String cancel = SubmitFavoritesBean.takeCancelled(context, favoritesList);
        JSONArray array = new JSONArray();
        // Each entry becomes an object holding only question_id. For example, queued favorites
        // with ids 5 and 9 become [{"question_id":5},{"question_id":9}].
        for (int i = 0; i < favoritesList.size(); i++) {
            JSONObject collection = new JSONObject();
            try {
                collection.put("question_id", favoritesList.get(i).getQuestion_id());
                array.put(i, collection);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", PreferenceUtil.getString("user_id", context));
        params.put("collection", array.toString());
        params.put("cancel", cancel);
        HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Collection/post_batch", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response, String url) {
                handleResponse(response, url);
            }

            public void handleResponse(String response, String url) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("code").equals("200")) {
                        // The whole queue table is emptied, not just the rows that were sent, and
                        // only when the code is "200". Any other code or an unparseable reply
                        // leaves the rows queued for the next onResume.
                        ProjectApp.getDaoSession(context).getSubmitFavoritesBeanDao().deleteAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // A network error is ignored, so the queued rows stay and are sent again on the next
            // resume.
            @Override
            public void onErrorResponse(VolleyError error, String url) {
            }
        });
    }

    /**
     * Each queued note is sent as question_id plus content. The server receives the notes as one
     * JSON array string under "note".
     */
    private void uploadNotes(List<SubmitNotesBean> notesList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < notesList.size(); i++) {
            JSONObject note = new JSONObject();
            try {
                note.put("question_id", notesList.get(i).getQuestion_id());
                note.put("content", notesList.get(i).getContent());
                array.put(i, note);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", PreferenceUtil.getString("user_id", context));
        params.put("note", array.toString());
        HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Note/post_batch", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response, String url) {
                handleResponse(response, url);
            }

            public void handleResponse(String response, String url) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("code").equals("200")) {
                        // The note queue is cleared only on code "200". Otherwise it stays for the
                        // next resume.
                        ProjectApp.getDaoSession(context).getSubmitNotesBeanDao().deleteAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error, String url) {
            }
        });
    }

    /**
     * Each answer carries the chosen answer, question_id and is_right. The three fields are read
     * from the same queued row at index i.
     */
    private void uploadAnswers(List<SubmitAnsweredQuestionBean> answeredList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < answeredList.size(); i++) {
            JSONObject answer = new JSONObject();
            try {
                answer.put("answer", answeredList.get(i).getAnswer());
                answer.put("question_id", answeredList.get(i).getQuestion_id());
                answer.put("is_right", answeredList.get(i).getIs_right());
                array.put(i, answer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", PreferenceUtil.getString("user_id", context));
        params.put("answer", array.toString());
        HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Answer/post_batch", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response, String url) {
                handleResponse(response, url);
            }

            public void handleResponse(String response, String url) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString("code").equals("200")) {
                        // The answer queue is emptied only after a "200" reply, so failed uploads
                        // are retried on a later resume.
                        ProjectApp.getDaoSession(context).getSubmitAnsweredQuestionBeanDao().deleteAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error, String url) {
            }
        });
    }

    /**
     * Rebuilds questionIds and installs a fresh QuestionListAdapter in "subject" mode. It is the
     * first place the adapter is created, so it has to run before onResume or confirmClear use
     * adapter. Note and favorite ids are sorted ascending by Cate_num. The error mode and the
     * default mode take the array the caller passed in.
     */
    private void loadQuestions() {
        if (getIntent().getStringExtra("title").equals("note")) {
            List<NotesBean> noteBeansList = ProjectApp.getDaoSession(context).getNotesBeanDao().queryBuilder()
                    .where(NotesBeanDao.Properties.Chapter_id.eq(getIntent().getStringExtra("chapter_id")))
                    .orderAsc(NotesBeanDao.Properties.Cate_num)
                    .list();
            questionIds = new long[noteBeansList.size()];
            for (int i = 0; i < noteBeansList.size(); i++) {
                questionIds[i] = noteBeansList.get(i).getQuestion_id();
            }
        } else if (getIntent().getStringExtra("title").equals("collect")) {
            List<FavoritesBean> favoritesBeansList = ProjectApp.getDaoSession(context).getFavoritesBeanDao().queryBuilder()
                    .where(FavoritesBeanDao.Properties.Chapter_id.eq(getIntent().getStringExtra("chapter_id")))
                    .orderAsc(FavoritesBeanDao.Properties.Cate_num)
                    .list();
            questionIds = new long[favoritesBeansList.size()];
            for (int i = 0; i < favoritesBeansList.size(); i++) {
                questionIds[i] = favoritesBeansList.get(i).getQuestion_id();
            }
        } else if (getIntent().getStringExtra("title").equals("error"))// 错题记录
        {
            questionIds = getIntent().getLongArrayExtra("list");
        } else {
            // The default branch sets the title from subject_name again, the same value onCreate
            // already used.
            setTitleText(getIntent().getStringExtra("subject_name"));
            questionIds = getIntent().getLongArrayExtra("list");
        }
        adapter = new QuestionListAdapter(context, questionIds, "subject");
        gridView.setAdapter(adapter);
    }

    /**
     * Note and collect screens label the button "清空" (clear). Every other mode labels it "重做"
     * (redo), matching the redo branches in confirmClear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra("subject_name"));
        rightButton.setVisibility(View.VISIBLE);
        if (getIntent().getStringExtra("title").equals("note") || getIntent().getStringExtra("title").equals("collect")) {
            rightButton.setText("清空");
        } else {
            rightButton.setText("重做");// 错误重做按钮显示
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The upload runs from the handler after onResume returns, so a resume never blocks on
        // building the queued request bodies.
        messageHandler.sendEmptyMessage(4);
        adapter.notifyDataSetChanged();// 答题页返回后重新着色
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_questionlist);// 加载xml布局
    }

    /**
     * The chapter name comes from the "chapter_name" extra. loadQuestions is called here, so the
     * grid and its adapter exist once the views are set up.
     */
    @Override
    public void initViews() {
        gridView = (GridView) findViewById(R.id.questionList_GridView);
        chapterNameView = (TextView) findViewById(R.id.questionList_tv_title);
        chapterNameView.setText(getIntent().getStringExtra("chapter_name"));
        loadQuestions();
    }

    /**
     * The token, secret and chapter_id are sent to the Label get endpoint. The loading indicator
     * is shown in onStart and hidden on both outcomes. The detail screen opens either way. Only a
     * "200" reply passes its "data" string. Any other code, a parse error or a failure passes an
     * empty json_question_data.
     */
    protected void openQuestionDetail(final int position) {
        AjaxParams params = new AjaxParams();
        params.put("token", PreferenceUtil.getString("token", context));
        params.put("secret", PreferenceUtil.getString("secret", context));
        params.put("chapter_id", getIntent().getStringExtra("chapter_id"));
        HttpClient.sendRequest(context, "http://api.example:8026/index.php/Operation/Label/get", params, new AjaxCallBack() {

            @Override
            public void onSuccess(Object t) {
                handleResponse((String) t);
            }

            public void handleResponse(String t) {
                LogUtil.e(activityName,t);
                String json_question_data = "";
                try {
                    JSONObject json = new JSONObject(t);
                    if (json.optString("code").equals("200")) {
                        json_question_data = json.optString("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, SubjectQuestionDetailActivity.class);
                // position is the grid index of the tapped cell, so for example tapping the third
                // cell sends 2 along with the whole questionIds array.
                intent.putExtra("position", position);
                intent.putExtra("list", questionIds);
                intent.putExtra("subject_name", getIntent().getStringExtra("subject_name"));
                intent.putExtra("chapter_name", getIntent().getStringExtra("chapter_name"));
                intent.putExtra("chapter_id", getIntent().getStringExtra("chapter_id"));
                intent.putExtra("json_question_data", json_question_data);
                startActivity(intent);
                dismissLoading();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissLoading();
                Intent intent = new Intent(context, SubjectQuestionDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("list", questionIds);
                intent.putExtra("subject_name", getIntent().getStringExtra("subject_name"));
                intent.putExtra("chapter_name", getIntent().getStringExtra("chapter_name"));
                intent.putExtra("chapter_id", getIntent().getStringExtra("chapter_id"));
                intent.putExtra("json_question_data", "");
                startActivity(intent);
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

        });

    }

    /**
     * Only "SubjectQuestionClearn" is acted on. In error mode the ids are rebuilt from the
     * wrong-answer table, matched on the chapter_id string and ordered by Cate_num, instead of the
     * intent array, so cleared wrong answers drop out of the grid. Every other mode goes through
     * loadQuestions. That re-reads the local note or favorite rows, or reuses the same intent
     * array in the default mode.
     */
    @Override
    public void onEventMainThread(String msg) {
        if (msg.equals("SubjectQuestionClearn")) {
            if (getIntent().getStringExtra("title").equals("error")) {
                List<WrongBean> errorBeansList = ProjectApp.getDaoSession(context).getWrongBeanDao().queryBuilder()
                        .where(WrongBeanDao.Properties.Chapter_id.eq(getIntent().getStringExtra("chapter_id")))
                        .orderAsc(WrongBeanDao.Properties.Cate_num)
                        .list();
                questionIds = new long[errorBeansList.size()];
                for (int i = 0; i < errorBeansList.size(); i++) {
                    questionIds[i] = errorBeansList.get(i).getQuestion_id();
                }
                adapter = new QuestionListAdapter(context, questionIds, "subject");
                gridView.setAdapter(adapter);
                return;
            }
            loadQuestions();
        }
    }
}
