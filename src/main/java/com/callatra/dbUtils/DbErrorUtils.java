/*
 * Manages the error flag (us_isok = "1") on question rows and writes per-section and per-chapter
 * error counts under ErrorNum. Adding or removing one question's flag runs on a new thread, then
 * recomputes all counts through setOneTitleErrorNum. That method calls setTwoTitleErrorNum for
 * each chapter's sections and sums their counts. Section removal resets rows by s_catecid, and
 * chapter removal repeats it for each section and then recounts. getOneTitleErrorNum and
 * getTwoTitleErrorNum only return sums and write no ErrorNum values.
 */
package com.callatra.dbUtils;

import android.content.ContentValues;

import com.callatra.db.QuestionListDb;
import com.callatra.db.oneTitleDb;
import com.callatra.db.twoTitleDb;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DbErrorUtils {

    /**
     * 获取所有大章下错题数量
     * @param id
     * @return
     */
    public static int getOneTitleErrorNum(String id){
        int size = 0;
        List<oneTitleDb> listOne = new ArrayList<>();
        // Passing true makes LitePal load each chapter together with its associated rows; the sum
        // then covers every chapter row.
        listOne = DataSupport.findAll(oneTitleDb.class,true);
        for (oneTitleDb chapter : listOne) {
            // For example, two chapters whose sections hold 1 and 4 errors give 5.
            size += getTwoTitleErrorNum(chapter.getCate_p_id());
        }
        return size;
    }

    /**
     * 根据 大章ID 获取其下各节错题的数量
     * @param id
     * @return
     */
    public static int getTwoTitleErrorNum(String id){

        int size = 0;
        // Sections are selected by cate_id, as in removeOneError and setTwoTitleErrorNum.
        List<twoTitleDb> mList = DataSupport.where("cate_id = ?",id).find(twoTitleDb.class);

        for (twoTitleDb section : mList) {
            size += getQuestionListErrorNum(section.getCate_p_id());
            section.save();
        }
        return size;
    }

    /**
     * 根据 章id 获取章下所有错题数量
     * @param cate_s_id
     * @return
     */
    public static int getQuestionListErrorNum(String cate_s_id){
        // A row with null or any other us_isok value is not counted; only the exact string "1"
        // matches.
        return DataSupport.where("s_catecid = ? and us_isok = ?",cate_s_id,"1").count(QuestionListDb.class);
    }

    /**
     * 删除该章下的所有错题
     * @param cate_s_id
     */
    public static void removeTwoError(String cate_s_id){
        ContentValues values = new ContentValues();
        // This also resets the answered state and the last answer of every question in the
        // section.
        values.put("us_isok","0");
        values.put("is_answered","0");
        values.put("user_last_answer","");
        DataSupport.updateAll(QuestionListDb.class,values,"s_catecid = ?",cate_s_id);
    }

    /**
     * 删除 大章下所有错题
     * @param id
     */
    public static void removeOneError(String id){
        // Only cate_p_id is loaded, as it is the single column read below.
        List<twoTitleDb> listDb = DataSupport.select("cate_p_id").where("cate_id = ?",id).find(twoTitleDb.class);
        for (twoTitleDb section : listDb) {
            removeTwoError(section.getCate_p_id());
        }
        // Error counts for all chapters are recomputed once every section has been reset.
        setOneTitleErrorNum();
    }

    /**
     * 根据章ID 获取章下所有 错题
     * @param cate_s_id
     * @return
     */
    public static ArrayList<QuestionListDb> getQuestionListErrorDbBean(String cate_s_id){
        return (ArrayList<QuestionListDb>)DataSupport.where("s_catecid = ? and us_isok = ?",cate_s_id,"1").find(QuestionListDb.class);
    }

    /**
     * 添加错题
     * @param s_id
     */
    public static void addQuestionError(final String s_id){

        // Runs off the calling thread, so the method returns before the flag and the counts
        // change.
        new Thread(){
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("us_isok","1");
                DataSupport.updateAll(QuestionListDb.class,values,"s_id = ?",s_id);
                setOneTitleErrorNum();
            }
        }.start();
    }

    /**
     * 删除错题
     * @param s_id
     */
    public static void removeQuestionError(final String s_id){
        new Thread(){
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("us_isok","0");
                DataSupport.updateAll(QuestionListDb.class,values,"s_id = ?",s_id);
                setOneTitleErrorNum();
            }
        }.start();
    }

    /**
     * 给所有大章 赋值
     *
     */
    public static synchronized void setOneTitleErrorNum(){
        // The static lock keeps recounts from the add and remove threads from running at the same
        // time.
        List<oneTitleDb> listDb = DataSupport.findAll(oneTitleDb.class);
        for (oneTitleDb chapter : listDb) {
            ContentValues values = new ContentValues();
            values.put("ErrorNum",setTwoTitleErrorNum(chapter.getCate_p_id()));
            DataSupport.updateAll(oneTitleDb.class,values,"cate_p_id = ?",chapter.getCate_p_id());
        }
    }

    /**
     * 根据大章ID 给所有节赋值
     * @param id
     * @return
     */
    public static int setTwoTitleErrorNum(String id){
        int size = 0;
        List<twoTitleDb> listDb = DataSupport.where("cate_id = ?",id).find(twoTitleDb.class);
        for (twoTitleDb section : listDb) {
            // For example, a section with 3 flagged questions gets ErrorNum 3, and 3 is added to
            // the chapter's returned total.
            int child_size = getQuestionListErrorNum(section.getCate_p_id());
            ContentValues values = new ContentValues();
            values.put("ErrorNum",child_size);
            DataSupport.updateAll(twoTitleDb.class,values,"cate_p_id = ?",section.getCate_p_id());
            size += child_size;
        }
        return size;
    }
}
