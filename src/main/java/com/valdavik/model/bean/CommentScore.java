/*
 * Plain mutable holder for one rating: an item id string and an int star count, each set and read
 * through its own accessor pair.
 */
package com.valdavik.model.bean;

/**
 * 评论的一项评分: 评分项 id 与星数
 */
public class CommentScore {
    private String id;
    private int score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
