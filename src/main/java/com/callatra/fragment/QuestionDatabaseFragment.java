/*
 * Home tab that lists question bank subjects as expandable groups, with their chapters as
 * children, built from every QuestionInfoBean in the tiku database. loadSubjects groups question
 * ids by subject name and then by chapter id. It fills subjects, chapters (at the same index as
 * subjects) and chapterQuestions, keyed by chapter id. Tapping a chapter reads the mode radio
 * group and hands openChapter that chapter's id list; in error mode it uses a fresh list of
 * wrong-question ids instead. The list is rebuilt when the event bus posts
 * QuestionSubjectFragment.
 */
package com.callatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.SimpleExpandableListAdapter;

import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.activity.SearchQuestionActivity;
import com.callatra.activity.SubjectQuestionListActivity;
import com.callatra.bean.DaoSessionTiKu;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SectionBean;
import com.callatra.bean.WrongBean;
import com.callatra.bean.WrongBeanDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.event.bus.EventNotifier;

/**
 * 首页--题库：题库中的科目及其章节
 */
public class QuestionDatabaseFragment extends Fragment {

    private ExpandableListView subjectListView;
    /** 科目名称 */
    private List<Map<String, String>> subjects = new ArrayList<Map<String, String>>();
    /** 每个科目下的章节（chapter_id、chapter_name、count），以及该章节的题目 id */
    private List<List<Map<String, String>>> chapters = new ArrayList<List<Map<String, String>>>();
    /**
     * Maps each chapter id to its question ids in load order; openChapter reads it for every mode
     * except error.
     */
    private Map<String, List<Long>> chapterQuestions = new HashMap<String, List<Long>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifier.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_database, container, false);
        subjectListView = (ExpandableListView) view.findViewById(R.id.elv_subjects);
        final RadioGroup modeGroup = (RadioGroup) view.findViewById(R.id.rg_mode);
        final EditText searchEdit = (EditText) view.findViewById(R.id.et_search);
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchQuestionActivity.class);
                intent.putExtra("content", searchEdit.getText().toString());
                startActivity(intent);
            }
        });
        subjectListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Any checked id other than the error, collect and note buttons maps to all,
                // including -1 when no button is checked.
                int mode = modeGroup.getCheckedRadioButtonId();
                openChapter(mode == R.id.rb_mode_error ? "error" : mode == R.id.rb_mode_collect ? "collect" : mode == R.id.rb_mode_note ? "note" : "all",
                        subjects.get(groupPosition).get("subject_name"), chapters.get(groupPosition).get(childPosition));
                return true;
            }
        });
        loadSubjects();
        return view;
    }

    /**
     * 打开章节的题目格子：全部（题库中的题）、错题（WrongBean）、收藏、笔记（由列表页自己查）
     */
    private void openChapter(String type, String subjectName, Map<String, String> chapter) {
        String chapterId = chapter.get("chapter_id");
        // For all, collect and note this is the chapter's list from loadSubjects; only error
        // replaces it.
        List<Long> ids = chapterQuestions.get(chapterId);
        if (type.equals("error")) {
            ids = new ArrayList<Long>();
            // Wrong questions come from the main DaoSession, not the tiku one, filtered by chapter
            // id and sorted by Cate_num in ascending order.
            for (WrongBean wrong : ProjectApp.getDaoSession(getActivity()).getWrongBeanDao().queryBuilder()
                    .where(WrongBeanDao.Properties.Chapter_id.eq(chapterId)).orderAsc(WrongBeanDao.Properties.Cate_num).list()) {
                ids.add(wrong.getQuestion_id());
            }
        }
        // Unboxes the ids into a long[] for the extra, so ids [12, 15] become {12, 15}; an empty
        // error query gives an empty array.
        long[] list = new long[ids.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = ids.get(i);
        }
        Intent intent = new Intent(getActivity(), SubjectQuestionListActivity.class);
        intent.putExtra("title", type);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("subject_name", subjectName);
        intent.putExtra("chapter_name", chapter.get("chapter_name"));
        intent.putExtra("list", list);
        startActivity(intent);
    }

    /**
     * 按科目、章节分组题库中的题目
     */
    private void loadSubjects() {
        DaoSessionTiKu session = ProjectApp.getDaoSessionTiKu(getActivity());
        // LinkedHashMap at both levels keeps subjects and chapters in the order in which their
        // first question was loaded.
        Map<String, Map<String, List<Long>>> grouped = new LinkedHashMap<String, Map<String, List<Long>>>();
        for (QuestionInfoBean question : session.getQuestionInfoBeanDao().loadAll()) {
            Map<String, List<Long>> subject = grouped.get(question.getSubject_name());
            if (subject == null) {
                subject = new LinkedHashMap<String, List<Long>>();
                grouped.put(question.getSubject_name(), subject);
            }
            List<Long> ids = subject.get(question.getChapter_id());
            if (ids == null) {
                ids = new ArrayList<Long>();
                subject.put(question.getChapter_id(), ids);
            }
            // Example: questions (A, chapter 3, id 1), (A, chapter 3, id 2) and (B, chapter 5, id
            // 9) give A -> {3: [1, 2]} and B -> {5: [9]}.
            ids.add(question.getQuestion_id());
        }
        // Clears only after grouping, then refills all three structures in one pass so their
        // indexes stay aligned.
        subjects.clear();
        chapters.clear();
        chapterQuestions.clear();
        for (Map.Entry<String, Map<String, List<Long>>> subject : grouped.entrySet()) {
            Map<String, String> group = new HashMap<String, String>();
            group.put("subject_name", subject.getKey());
            subjects.add(group);
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for (Map.Entry<String, List<Long>> chapter : subject.getValue().entrySet()) {
                // The chapter id is also the SectionBean row id, so it must parse as a long; when
                // no row is found, the name is left empty.
                SectionBean section = session.getSectionBeanDao().loadByRowId(Long.parseLong(chapter.getKey()));
                Map<String, String> child = new HashMap<String, String>();
                child.put("chapter_id", chapter.getKey());
                child.put("chapter_name", section == null ? "" : section.getTitle());
                // The count is the number of ids plus the 题 suffix, for example 2题.
                child.put("count", chapter.getValue().size() + "题");
                children.add(child);
                chapterQuestions.put(chapter.getKey(), chapter.getValue());
            }
            chapters.add(children);
        }
        // Sets a new adapter on each load: groups show subject_name in text1, and children show
        // chapter_name and count in text1 and text2.
        subjectListView.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                subjects, android.R.layout.simple_expandable_list_item_1, new String[]{"subject_name"}, new int[]{android.R.id.text1},
                chapters, android.R.layout.simple_list_item_2, new String[]{"chapter_name", "count"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    public void onEventMainThread(String eventId) {
        // Rebuilds only on the QuestionSubjectFragment event, and only once subjectListView
        // exists.
        if (eventId.equals("QuestionSubjectFragment") && subjectListView != null) {
            loadSubjects();
        }
    }

    @Override
    public void onDestroy() {
        EventNotifier.getDefault().unregister(this);
        super.onDestroy();
    }
}
