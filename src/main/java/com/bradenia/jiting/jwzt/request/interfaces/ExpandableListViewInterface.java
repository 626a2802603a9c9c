/*
 * Callbacks for expand, collapse, visibility and restart, each taking an int position.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface ExpandableListViewInterface {
    void setExpand(int position);
    void setcollapse(int position);
    void setVisibiliti(int position);
    void setrestart(int position);
}
