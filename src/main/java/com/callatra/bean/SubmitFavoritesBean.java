package com.callatra.bean;

import android.content.Context;
import android.text.TextUtils;

import com.callatra.ProjectApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Entity for table SUBMIT_FAVORITES_BEAN of callatra_self: a question whose favourite was added or
 * removed, waiting to be uploaded to the server.
 */
public class SubmitFavoritesBean {

    Long question_id;

    public SubmitFavoritesBean(Long question_id) {
        this.question_id = question_id;
    }

    public Long getQuestion_id() {
        return question_id;
    }

    /**
     * Takes the questions that are no longer favourites out of the queue, and answers their ids,
     * comma separated, for the cancel field of Operation/Collection/post_batch.
     */
    public static String takeCancelled(Context context, List<SubmitFavoritesBean> queue) {
        FavoritesBeanDao favorites = ProjectApp.getDaoSession(context).getFavoritesBeanDao();
        List<Long> cancelled = new ArrayList<Long>();
        for (Iterator<SubmitFavoritesBean> it = queue.iterator(); it.hasNext();) {
            Long id = it.next().getQuestion_id();
            if (favorites.load(id) == null) {
                cancelled.add(id);
                it.remove();
            }
        }
        return TextUtils.join(",", cancelled);
    }

}
