/*
 * Sets and clears the answered state of question rows. Marking works by a single s_id. Clearing
 * works per section (s_catecid), or per chapter by looping over the sections whose cate_id
 * matches. removeTwoQuestionMake resets is_answered and user_last_answer in one bulk update, while
 * removeTwoQuestionAnswer only empties user_last_answer, one row at a time. Unlike the collect and
 * error helpers, these run on the caller's thread and update no counts.
 */
package com.callatra.dbUtils;

import android.content.ContentValues;

import com.callatra.db.QuestionListDb;
import com.callatra.db.twoTitleDb;

import java.util.List;

import org.litepal.crud.DataSupport;

public class DbMakeUtils {
    /**
     * 添加该题目的已做状态
     * @param s_id
     */
    public static void addQuestionMake(String s_id){
        ContentValues values = new ContentValues();
        values.put("is_answered","1");
        // If no row has that s_id, nothing changes and nothing is thrown.
        DataSupport.updateAll(QuestionListDb.class,values,"s_id = ?",s_id);
    }

    /**
     * 根据大章ID删除所有大章下节内试题 做题记录
     * @param id
     */
    public static void removeQuestionMake(String id){

        // Only cate_p_id is loaded, as it is the single column read below.
        List<twoTitleDb> listDb = DataSupport.select("cate_p_id").where("cate_id = ?",id).find(twoTitleDb.class);
        for (twoTitleDb section : listDb) {
            removeTwoQuestionMake(section.getCate_p_id());
        }
    }

    /**
     * 删除 章ID 下所有试题做题记录
     * @param cate_s_id
     */
    public static void removeTwoQuestionMake(String cate_s_id){
        ContentValues values = new ContentValues();
        values.put("is_answered","0");
        values.put("user_last_answer","");
        DataSupport.updateAll(QuestionListDb.class,values,"s_catecid = ?",cate_s_id);
    }

    /**
     * 根据大章ID 删除 该大章下所有做题习惯记录
     * @param id
     */
    public static void removeQuestionAnswer(String id){
        // Loads full section rows, though only cate_p_id is read.
        List<twoTitleDb> listDb = DataSupport.where("cate_id = ?",id).find(twoTitleDb.class);
        for (twoTitleDb section : listDb) {
            removeTwoQuestionAnswer(section.getCate_p_id());
        }
    }

    /**
     * 根据章ID 删除 章内的所有做题习惯记录
     * @param cate_s_id
     */
    public static void removeTwoQuestionAnswer(String cate_s_id){
        List<QuestionListDb> listDb = DataSupport.where("s_catecid = ?",cate_s_id).find(QuestionListDb.class);
        for (QuestionListDb question : listDb) {
            question.setUser_last_answer("");
            // Each row is written back under its own id, one update per question, so a section
            // with 50 questions issues 50 updates.
            question.update(question.getId());
        }
    }

    public static void removeAll(){

    }

}
