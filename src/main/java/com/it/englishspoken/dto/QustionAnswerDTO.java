/*
 * Holds one quiz question as plain fields, each with a getter and setter that store or return it
 * unchanged; nothing is checked or derived, so null strings and any int are accepted.
 */
package com.it.englishspoken.dto;

/**
 * A verbal quiz question with its options A to E, the right option's letter and the user's try.
 * singleChoiseIndex is the chosen option's position, 5 while none is chosen.
 */
public class QustionAnswerDTO {

    /**
     * Every String field stays null until its setter runs, so code that displays a question must
     * allow for null options.
     */
    private String categoryId;
    private String question;
    /**
     * The right option is kept as text here, while the user's choice is an int position in
     * singleChoiseIndex, so comparing the two needs a mapping between letters and positions.
     */
    private String answer;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String optionE;
    private String direction;
    /**
     * Starts at 5 so a fresh question reads as unanswered; no method sets it back, so clearing a
     * choice means calling setSingleChoiseIndex(5).
     */
    private int singleChoiseIndex = 5;
    /**
     * Both this and rightAns start at 0, the Java int default, and change only through their
     * setters.
     */
    private int userAttempt;
    private int rightAns;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getOptionE() {
        return optionE;
    }

    public void setOptionE(String optionE) {
        this.optionE = optionE;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getSingleChoiseIndex() {
        return singleChoiseIndex;
    }

    public void setSingleChoiseIndex(int singleChoiseIndex) {
        this.singleChoiseIndex = singleChoiseIndex;
    }

    public int getUserAttempt() {
        return userAttempt;
    }

    public void setUserAttempt(int userAttempt) {
        this.userAttempt = userAttempt;
    }

    public int getRightAns() {
        return rightAns;
    }

    public void setRightAns(int rightAns) {
        this.rightAns = rightAns;
    }
}
