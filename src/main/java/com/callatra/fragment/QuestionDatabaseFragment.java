package com.callatra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.callatra.ProjectApp;
import com.callatra.R;
import com.callatra.bean.DaoSessionTiKu;
import com.callatra.bean.QuestionInfoBean;
import com.callatra.bean.SectionBean;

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
        loadSubjects();
        return view;
    }

    /**
     * 按科目、章节分组题库中的题目
     */
    private void loadSubjects() {
        DaoSessionTiKu session = ProjectApp.getDaoSessionTiKu(getActivity());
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
            ids.add(question.getQuestion_id());
        }
        subjects.clear();
        chapters.clear();
        chapterQuestions.clear();
        for (Map.Entry<String, Map<String, List<Long>>> subject : grouped.entrySet()) {
            Map<String, String> group = new HashMap<String, String>();
            group.put("subject_name", subject.getKey());
            subjects.add(group);
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for (Map.Entry<String, List<Long>> chapter : subject.getValue().entrySet()) {
                SectionBean section = session.getSectionBeanDao().loadByRowId(Long.parseLong(chapter.getKey()));
                Map<String, String> child = new HashMap<String, String>();
                child.put("chapter_id", chapter.getKey());
                child.put("chapter_name", section == null ? "" : section.getTitle());
                child.put("count", chapter.getValue().size() + "题");
                children.add(child);
                chapterQuestions.put(chapter.getKey(), chapter.getValue());
            }
            chapters.add(children);
        }
        subjectListView.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                subjects, android.R.layout.simple_expandable_list_item_1, new String[]{"subject_name"}, new int[]{android.R.id.text1},
                chapters, android.R.layout.simple_list_item_2, new String[]{"chapter_name", "count"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    public void onEventMainThread(String eventId) {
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
