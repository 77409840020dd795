package com.galbeto.chatoneplus.models;

import java.util.ArrayList;

/**
 * One question of the questionnaire. As parsed, a row carries one answer (answer, answerid);
 * answermod collects all the answers offered for the question.
 */
public class QuestionModel {

    private int questionId;
    private String question;
    private String answer;
    /**
     * A String, unlike the int questionId; compare it with equals.
     */
    private String answerid;
    /**
     * Null until setAnswermod. The getter hands out this list itself, so changes made through it
     * change this question.
     */
    private ArrayList<AnswerModel> answermod;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerid() {
        return answerid;
    }

    public void setAnswerid(String answerid) {
        this.answerid = answerid;
    }

    public ArrayList<AnswerModel> getAnswermod() {
        return answermod;
    }

    public void setAnswermod(ArrayList<AnswerModel> answermod) {
        this.answermod = answermod;
    }
}
