/*
 * Single-method callback receiving reply content text and the id being replied to.
 */
package com.bradenia.jiting.jwzt.request.interfaces;

public interface CommunityReplyInterface {
    void setreply(String content, String replyToId);
}
