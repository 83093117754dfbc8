package com.daltato.mindcal;

/** An option of TwoNumCalActivity: its value and the expression shown for it. */
public class Answer {
    private final int answer;
    private final String view;

    public Answer(int answer, String view) {
        this.answer = answer;
        this.view = view;
    }

    public int getAnswer() {
        return answer;
    }

    public String getView() {
        return view;
    }
}
