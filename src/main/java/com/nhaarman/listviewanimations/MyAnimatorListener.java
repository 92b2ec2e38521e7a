package com.nhaarman.listviewanimations;

/**
 * Callbacks taking a list position: one for an animation event, one for an item expanding.
 */
public interface MyAnimatorListener {
     void AnimatorListener(int position);
     void AnimatorOnItemExpanded(int position);
}
