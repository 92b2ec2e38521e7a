/*
 * Manages the collected flag (is_col) on question rows and keeps the per-section and per-chapter
 * collected counts in step. Adding or removing one question runs an update on a new thread and
 * then recomputes every count through setOneTitleCollectNum. That method walks each oneTitleDb,
 * has setTwoTitleCollectNum store each section's count, and writes the summed cate_user_count
 * back. Section-level removal resets rows by s_catecid, and chapter-level removal does this for
 * each section before recounting.
 */
package com.callatra.dbUtils;

import android.content.ContentValues;

import com.callatra.db.QuestionListDb;
import com.callatra.db.oneTitleDb;
import com.callatra.db.twoTitleDb;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DbCollectUtils {

    /**
     * 根据章id查看该章 收藏数量
     * @param cate_s_id
     * @return
     */
    public static int getQuestionListCollectNum(String cate_s_id){

        // Counts only rows of that section whose is_col is exactly "1"; a section with none gives
        // 0.
        return DataSupport.where("s_catecid = ? and is_col = ?",cate_s_id,"1").count(QuestionListDb.class);
    }

    /**
     * 根据章id 删除该章的收藏
     * @param cate_s_id
     */
    public static void removeTwoCollect(String cate_s_id){

        ContentValues values = new ContentValues();
        // Besides un-collecting, this clears the answered state and the last answer of every
        // question in the section, not only the collected ones.
        values.put("is_col","0");
        values.put("is_answered","0");
        values.put("user_last_answer","");
        DataSupport.updateAll(QuestionListDb.class,values,"s_catecid = ?",cate_s_id);
    }

    /**
     * 根据大章 节id 删除收藏
     * @param id
     */
    public static void removeOneCollect(String id){
        // Only cate_p_id is loaded, as it is the single column read below.
        List<twoTitleDb> listDb = DataSupport.select("cate_p_id").where("cate_id = ?",id).find(twoTitleDb.class);
        for (twoTitleDb section : listDb) {
            removeTwoCollect(section.getCate_p_id());
        }
        // Counts are recomputed for all chapters, not just this one, once every section has been
        // reset.
        setOneTitleCollectNum();
    }

    /**
     * 根据章id获取 收藏的试题
     * @param cate_s_id
     * @return
     */
    public static ArrayList<QuestionListDb> getQuestionListDbBean(String cate_s_id){

        return (ArrayList<QuestionListDb>)DataSupport.where("s_catecid = ?and is_col = ?",cate_s_id,"1").find(QuestionListDb.class);
    }

    /**
     * 添加收藏 根据试题id
     * @param s_id
     */
    public static void addQuestionCollect(final String s_id){

        // The update and recount run on a new thread, so the method returns before the row
        // changes, and counts read right after may still be old.
        new Thread(){
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("is_col","1");
                DataSupport.updateAll(QuestionListDb.class,values,"s_id = ?",s_id);
                    setOneTitleCollectNum();
            }
        }.start();
    }

    /**
     * 移除收藏 根据试题id
     * @param s_id
     */
    public static void removeQuestionCollect(final String s_id){
        new Thread(){
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("is_col","0");
                DataSupport.updateAll(QuestionListDb.class,values,"s_id = ?",s_id);
                setOneTitleCollectNum();
            }
        }.start();
    }

    /**
     * 给所有大章的 收藏数量赋值
     */
    public static synchronized void setOneTitleCollectNum(){
        // Being static synchronized, this takes the class lock, so recounts started by the add and
        // remove threads do not overlap. For example, sections holding 2 and 3 collected questions
        // give the chapter a cate_user_count of 5.
        List<oneTitleDb> listDb = DataSupport.findAll(oneTitleDb.class);
        for (oneTitleDb chapter : listDb) {
            ContentValues values = new ContentValues();
            values.put("cate_user_count",setTwoTitleCollectNum(chapter.getCate_p_id()));
            DataSupport.updateAll(oneTitleDb.class,values,"cate_p_id = ?",chapter.getCate_p_id());
        }

    }

    /**
     * 给所有节的收藏数量赋值
     */
    public static int setTwoTitleCollectNum(String id){

        int size = 0;
        List<twoTitleDb> listDb =  DataSupport.where("cate_id = ?",id).find(twoTitleDb.class);
        for (twoTitleDb section : listDb) {
            // Each section's count is stored on its own row and also added to the total returned
            // for the chapter.
            int child_size = getQuestionListCollectNum(section.getCate_p_id());
            ContentValues values = new ContentValues();
            values.put("cate_user_count",child_size);
            DataSupport.updateAll(twoTitleDb.class,values,"cate_p_id = ?",section.getCate_p_id());
            size += child_size;
        }
        return size;
    }
}
