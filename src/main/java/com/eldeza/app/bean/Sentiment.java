/*
 * Pairs an int sentiment with a time string; both fields are public, so direct field writes and
 * the setters change the same state.
 */
package com.eldeza.app.bean;

public class Sentiment {
    /**
     时间
     */
    public String SentimentTime;

    public int sentiment;

    public int getSentiment() {
        return sentiment;
    }

    public void setSentiment(int sentiment) {
        this.sentiment = sentiment;
    }

    public String getSentimentTime() {
        return SentimentTime;
    }

    public void setSentimentTime(String sentimentTime) {
        SentimentTime = sentimentTime;
    }
}
