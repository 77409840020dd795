package com.galbeto.chatoneplus.models;

/**
 * One answer: a choice offered for a question, or the answer a user gave to a question.
 */
public class AnswerModel {

    private int answerId;
    private int questionid;
    private String answer;

    /**
     * Left empty for filling through setters.
     */
    public AnswerModel() {
    }

    /**
     * Sets only the id and text; questionid stays 0 until set.
     */
    public AnswerModel(int answerId, String answer) {
        this.answerId = answerId;
        this.answer = answer;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
