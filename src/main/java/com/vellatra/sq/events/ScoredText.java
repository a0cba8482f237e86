package com.vellatra.sq.events;

public class ScoredText {
    /**
     * Stays 0 until setScore runs; setScore(5) stores -5, setScore(-3) keeps -3.
     */
    private int score;
    private String text;
    public ScoredText(String t) {
        text = t;
    }

    public int getScore() {
        return score;
    }

    // the score is always stored as a non-positive value
    public void setScore(int score) {
        this.score = score > 0 ? -score : score;
    }

    public String getText() {
        return text;
    }
}
