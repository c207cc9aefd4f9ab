/*
 * Runs a multiple-choice quiz screen as a fragment in two modes chosen by the "type" argument:
 * "test", and any other value, with "learn" also switching on the options menu. Questions for the
 * category id come from DataBaseHelper and are shuffled. Test mode keeps twenty of them and runs a
 * fifteen-minute countdown, while the other mode steps through the whole set and reveals answers
 * on demand through the footer. The shown question lives in the question field, and the five radio
 * buttons map in order to the answer letters A to E. Choices are written back onto each DTO so
 * that returning to a question restores them. The class also holds an AES-CBC asset decrypter and
 * a network check that gates the banner ad.
 */
package com.it.englishspoken;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.it.englishspoken.dao.DataBaseHelper;
import com.it.englishspoken.dto.Option;
import com.it.englishspoken.dto.QustionAnswerDTO;
import com.it.englishspoken.utils.DialogYesNo;
import com.it.englishspoken.leaveapplication.utils.OnBackPressedListener;
import com.it.englishspoken.leaveapplication.utils.OnDialogConfirmListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Fragment that is both the click handler for the pause, previous, next, submit and footer views
 * and the activity's back-press listener.
 */
public class PracticeTest extends BaseFragment implements View.OnClickListener,
        OnBackPressedListener {

    /**
     * Replaced by restartCounter on every start or resume; onViewCreated creates it only in test
     * mode.
     */
    private CountDownTimer countDownTimer;
    /**
     * Test length: 15 * 60 * 1000 = 900000 ms, fifteen minutes.
     */
    private long startTime = 15 * 60 * 1000;
    /**
     * Tick period of 1000 ms, so the timer text changes once a second.
     */
    private long interval = 1000;
    private TextView tvQuestion, tvQuesNo, tvQuesLimit, tvMinTime, tvTimer, tvNoTest,
            tvTotalQusNo, tvSubjectName, tvTitleHeader, tvTitle, ivMore, tvRightAns,
            tvCurrentQusNo, tvPre, tvNext, tvSubmit, tvDirection;
    private RadioButton rbOne, rbTwo, rbThree, rbFour, rbFive;
    private RadioGroup rgSingleChoice;
    private ImageView ivBack, ivPause;
    /**
     * Every question for the category id, shuffled on load; this is the active list outside test
     * mode.
     */
    private ArrayList<QustionAnswerDTO> questionList = new ArrayList<>();
    /**
     * The first twenty entries of the shuffled questionList; this is the active list in test mode.
     */
    private ArrayList<QustionAnswerDTO> questionTestList = new ArrayList<>();
    private List<Option> optionList = new ArrayList<>();
    /**
     * Position of the shown question in the active list; nextQus and preQus move it by one.
     */
    private int index = 0;
    /**
     * Remaining milliseconds from the latest tick; the pause and submit dialogs restart the timer
     * from this value when the user declines.
     */
    private long mili;
    /**
     * One-based number of the shown question, e.g. index 4 gives "5".
     */
    private String sno = "";
    private RelativeLayout rlHeader;
    private LinearLayout llSingleChoice, llFooter;
    private Toolbar toolbar;
    /**
     * The radio listener, the delayed reveal and both save methods all read this field, so it must
     * be set by getQustion before any of them run.
     */
    private QustionAnswerDTO question;
    private View rootView;
    private DialogYesNo dialogYesNo;
    private Context context;
    private ProgressDialog mProgressDialog;
    private Bundle bundle;
    /**
     * Filled from the fragment arguments; type selects the mode, and id selects the question set
     * and the asset file.
     */
    private String id = "", type = "", title = "", value = "";
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, and each missing key keeps its "" default. The id is stored as
        // the text of the int, e.g. 3 becomes "3", which is the form that getQuestions and decrypt
        // receive.
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("id"))
                id = String.valueOf(bundle.getInt("id"));
            if (bundle.containsKey("type"))
                type = bundle.getString("type");
            if (bundle.containsKey("value"))
                value = bundle.getString("value");
            if (bundle.containsKey("title"))
                title = bundle.getString("title");
            Log.i(getClass().getName(), "-=-=-=id-=-=-=" + id);
            Log.i(getClass().getName(), "-=-=-=type-=-=-=" + type);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.prectice_test, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // Only "learn" gets an options menu; "test" and any other type go without one.
        if (type.equals("learn"))
            setHasOptionsMenu(true);
        else
            setHasOptionsMenu(false);
        // Questions must be loaded before initView, because initView ends by showing question 0
        // from these lists.
        getCategoryList();
        initToolbar();
        initView();
        ((ActivityHome) getActivity()).setOnBackPressedListener(this);
        // The timer starts after initView because onTick writes to tvTimer, which initView looks
        // up.
        if (type.equals("test")) {
            restartCounter(startTime);
            countDownTimer.start();
        }
    }

    /**
     * Loads the category's questions into questionList and, in test mode, copies twenty of them
     * into questionTestList.
     */
    public void getCategoryList() {
        try {
            DataBaseHelper dataBaseHelper = new DataBaseHelper(getContext());
            questionList.addAll(dataBaseHelper.getQuestions(id));
            if (type.equals("test")) {
                // Seeding with nanoTime gives a different order each time the screen opens.
                Collections.shuffle(questionList, new Random(System.nanoTime()));
                // Takes indices 0 to 19, twenty questions. With fewer than twenty, get throws, the
                // catch below logs it, and questionTestList keeps only the questions added before
                // the throw.
                for (int i = 0; i <= 19; i++) {
                    questionTestList.add(questionList.get(i));
                }
                Log.i(getClass().getName(), "getCategoryList: questionTestList "
                        + questionTestList.size());
            } else {
                Collections.shuffle(questionList, new Random(System.nanoTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the toolbar as the activity's action bar with an up arrow. The toolbar's own title
     * is blanked so that only tv_title shows the category title.
     */
    private void initToolbar() {
        // set the toolbar
        toolbar = rootView.findViewById(R.id.toolbar_content);
        ((ActivityHome) getContext()).setSupportActionBar(toolbar);
        ((ActivityHome) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        backArrowclick();

    }

    private void backArrowclick() {
        // Sends the up arrow down the same path as the back key, so test mode's exit confirmation
        // also covers it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Looks up and wires the views, picks the header or footer layout for the mode, and finally
     * shows the first question.
     */
    private void initView() {
        // The banner ad is requested only when a network is connected; otherwise the ad view keeps
        // its layout visibility.
        if(isNetworkAvailable()) {
            //ADMOB
            mAdView = rootView.findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        tvDirection = rootView.findViewById(R.id.tv_direction);
        tvDirection.setVisibility(View.VISIBLE);
        rgSingleChoice = rootView.findViewById(R.id.test_radio_group);
        rbOne = rootView.findViewById(R.id.rb_one);
        rbTwo = rootView.findViewById(R.id.rb_two);
        rbThree = rootView.findViewById(R.id.rb_three);
        rbFour = rootView.findViewById(R.id.rb_four);
        rbFive = rootView.findViewById(R.id.rb_five);
        rlHeader = rootView.findViewById(R.id.rl_header);
        tvQuesNo = rootView.findViewById(R.id.tv_que_no);
        tvQuesLimit = rootView.findViewById(R.id.tv_ques_limit);
        llFooter = rootView.findViewById(R.id.ll_footer);
        llFooter.setOnClickListener(this);
        ivMore = rootView.findViewById(R.id.iv_more);
        ivMore.setVisibility(View.INVISIBLE);
        ivMore.setOnClickListener(this);
        ivPause = rootView.findViewById(R.id.iv_pause);
        ivPause.setOnClickListener(this);
        tvTimer = rootView.findViewById(R.id.tv_timer);
        // Test mode shows the header and hides the answer-reveal footer; the other modes do the
        // reverse.
        if (type.equals("test")) {
            rlHeader.setVisibility(View.VISIBLE);
            llFooter.setVisibility(View.GONE);
        } else {
            rlHeader.setVisibility(View.GONE);
            llFooter.setVisibility(View.VISIBLE);
        }
        tvPre = rootView.findViewById(R.id.tv_prevoius);
        tvPre.setOnClickListener(this);
        // Previous starts dimmed and disabled on the first question. Below API 11 there is no
        // setAlpha, so the button is hidden instead.
        if (index == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                tvPre.setAlpha(0.5f);
                tvPre.setEnabled(false);
            } else
                tvPre.setVisibility(View.INVISIBLE);
        }
        tvNext = rootView.findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        tvSubmit = rootView.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        llSingleChoice = rootView.findViewById(R.id.ll_single_choice);
        tvNoTest = rootView.findViewById(R.id.tv_no_Test);
        // Must run last, after every view it touches has been looked up.
        ckeckTestAvailableOrNot();
    }

    /**
     * With an empty active list, shows the no-test text and hides navigation instead of calling
     * getQustion(0), which would throw on get(0).
     */
    private void ckeckTestAvailableOrNot() {
        if (type.equals("test")) {
            if (questionTestList.size() != 0) {
                getQustion(0);
            } else {
                tvNoTest.setVisibility(View.VISIBLE);
                tvPre.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        } else {
            if (questionList.size() != 0) {
                getQustion(0);
            } else {
                tvNoTest.setVisibility(View.VISIBLE);
                tvPre.setVisibility(View.GONE);
                tvNext.setVisibility(View.GONE);
            }
        }
    }

    private void getQustion(int i) {
        // Re-enables all five buttons, since the previous pick locked four of them.
        setClickeble();
        if (type.equals("test")) {
            question = questionTestList.get(i);
            // The counter reads, for example, "3" and "/20" for index 2 of twenty.
            tvQuesLimit.setText("/" + questionTestList.size());
            sno = Integer.toString(i + 1);
            tvQuesNo.setText(sno);
            llSingleChoice.setVisibility(View.VISIBLE);
            setSingleChoiceData(question);
        } else {
            question = questionList.get(i);
            tvQuesLimit.setText("/" + questionList.size());
            sno = Integer.toString(i + 1);
            tvQuesNo.setText(sno);
            llSingleChoice.setVisibility(View.VISIBLE);
            setSingleChoiceData(question);
        }
        // Reattached on every question. Picking a button colours it immediately, locks the other
        // four and reveals the correct answer 500 ms later through showAnswerAfterDelay().
        rgSingleChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (rbOne.isChecked()) {
                    showAnswerAfterDelay();
                    rbTwo.setClickable(false);
                    rbFour.setClickable(false);
                    rbFive.setClickable(false);
                    rbThree.setClickable(false);
                    if (question.getAnswer().equals("A")) {
                        rbOne.setBackgroundColor(getResources().getColor(R.color.right_answer));
                    } else {
                        rbOne.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
                    }
                } else if (rbTwo.isChecked()) {
                    showAnswerAfterDelay();
                    rbOne.setClickable(false);
                    rbFour.setClickable(false);
                    rbFive.setClickable(false);
                    rbThree.setClickable(false);
                    if (question.getAnswer().equals("B")) {
                        rbTwo.setBackgroundColor(getResources().getColor(R.color.right_answer));
                    } else {
                        rbTwo.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
                    }
                } else if (rbThree.isChecked()) {
                    showAnswerAfterDelay();
                    rbTwo.setClickable(false);
                    rbFour.setClickable(false);
                    rbOne.setClickable(false);
                    rbFive.setClickable(false);
                    if (question.getAnswer().equals("C")) {
                        rbThree.setBackgroundColor(getResources().getColor(R.color.right_answer));
                    } else {
                        rbThree.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
                    }
                } else if (rbFour.isChecked()) {
                    showAnswerAfterDelay();
                    rbTwo.setClickable(false);
                    rbOne.setClickable(false);
                    rbThree.setClickable(false);
                    rbFive.setClickable(false);
                    if (question.getAnswer().equals("D")) {
                        rbFour.setBackgroundColor(getResources().getColor(R.color.right_answer));
                    } else {
                        rbFour.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
                    }
                } else if (rbFive.isChecked()) {
                    showAnswerAfterDelay();
                    rbTwo.setClickable(false);
                    rbOne.setClickable(false);
                    rbThree.setClickable(false);
                    rbFour.setClickable(false);
                    if (question.getAnswer().equals("E")) {
                        rbFive.setBackgroundColor(getResources().getColor(R.color.right_answer));
                    } else {
                        rbFive.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
                    }
                }
            }
        });
    }

    private void setClickeble() {
        rbOne.setClickable(true);
        rbTwo.setClickable(true);
        rbThree.setClickable(true);
        rbFour.setClickable(true);
        rbFive.setClickable(true);
    }

    /**
     * Colours the option that matches the answer letter, with A to E mapped to rbOne to rbFive;
     * any other letter colours nothing. Other backgrounds are left alone, so a wrong pick stays
     * wrong-coloured beside the right one.
     */
    private void setAnsBackGround() {
        if (question.getAnswer().equals("A")) {
            rbOne.setBackgroundColor(getResources().getColor(R.color.right_answer));
        } else if (question.getAnswer().equals("B")) {
            rbTwo.setBackgroundColor(getResources().getColor(R.color.right_answer));
        } else if (question.getAnswer().equals("C")) {
            rbThree.setBackgroundColor(getResources().getColor(R.color.right_answer));
        } else if (question.getAnswer().equals("D")) {
            rbFour.setBackgroundColor(getResources().getColor(R.color.right_answer));
        } else if (question.getAnswer().equals("E")) {
            rbFive.setBackgroundColor(getResources().getColor(R.color.right_answer));
        }
    }

    /**
     * Resets the five buttons for the given question, then restores any saved choice.
     */
    private void setSingleChoiceData(QustionAnswerDTO question) {
        tvQuestion = rootView.findViewById(R.id.tv_question_single_choise);
        // The listener from the previous question is still attached here, so clearCheck fires it
        // with nothing checked, and none of its branches act.
        rgSingleChoice.clearCheck();
        tvDirection.setText(question.getDirection());
        rbOne.setText(question.getOptionA());
        rbTwo.setText(question.getOptionB());
        rbThree.setText(question.getOptionC());
        rbFour.setText(question.getOptionD());
        rbFive.setText(question.getOptionE());
        // The white reset removes colours left from the last question before any restore.
        rbOne.setBackgroundColor(getResources().getColor(R.color.white));
        rbTwo.setBackgroundColor(getResources().getColor(R.color.white));
        rbThree.setBackgroundColor(getResources().getColor(R.color.white));
        rbFour.setBackgroundColor(getResources().getColor(R.color.white));
        rbFive.setBackgroundColor(getResources().getColor(R.color.white));
        // Any index other than 5 is treated as a saved child position from 0 to 4. That button is
        // checked and coloured wrong, then setAnsBackGround paints the correct option over it, so
        // a right saved pick ends right-coloured. setChecked also fires the attached listener,
        // which locks the other four buttons.
        if (question.getSingleChoiseIndex() != 5) {
            ((RadioButton) rgSingleChoice.getChildAt(question.getSingleChoiseIndex())).setChecked(true);
            ((RadioButton) rgSingleChoice.getChildAt(question.getSingleChoiseIndex())).setBackgroundColor(getResources().getColor(R.color.wrong_answer));
            setAnsBackGround();
        }
        // An empty fifth option hides its button, which fits four-option questions.
        if (question.getOptionE().isEmpty()) {
            rbFive.setVisibility(View.GONE);
        } else {
            rbFive.setVisibility(View.VISIBLE);
        }
        tvQuestion.setText(question.getQuestion());
        Log.i("this is my question", question.getQuestion());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pause saves the current choice and stops the timer before asking. Declining resumes
            // from mili, the time left, not from the full fifteen minutes.
            case R.id.iv_pause:
                singleAnsTest();
                countDownTimer.cancel();
                dialogYesNo = new DialogYesNo(context,
                        getString(R.string.submit),
                        getString(R.string.resume),
                        getString(R.string.confirm),
                        getString(R.string.are_you_sure_want_to_submit_test),
                        new OnDialogConfirmListener() {
                            @Override
                            public void onYes() {

                            }

                            @Override
                            public void onNo() {
                                dialogYesNo.dismiss();
                                restartCounter(mili);
                                countDownTimer.start();
                            }
                        });
                dialogYesNo.show();
                break;
            case R.id.tv_prevoius:
                // Going back from the last test question undoes nextQus's swap, hiding Submit and
                // showing Next again.
                if (type.equals("test")) {
                    tvNext.setVisibility(View.VISIBLE);
                    tvSubmit.setVisibility(View.GONE);
                    setnextbtnAlfa();
                    // As with Next, the current choice is recorded before preQus replaces `question`.
                    singleAnsTest();
                    preQus();
                } else {
                    // Next is re-enabled on any backward move, because nextQus dims it on the last
                    // question.
                    setnextbtnAlfa();
                    preQus();
                }
                break;
            case R.id.tv_next:
                if (type.equals("test")) {
                    // The choice is saved before nextQus, because nextQus replaces question.
                    setprebtnAlfa();
                    singleAnsTest();
                    nextQus();
                } else {
                    setprebtnAlfa();
                    nextQus();
                }
                break;
            // Submit follows the pause flow: it saves, stops the timer, and resumes from the
            // remaining time on "No".
            case R.id.tv_submit:
                singleAnsTest();
                countDownTimer.cancel();
                dialogYesNo = new DialogYesNo(context,
                        getString(R.string.submit),
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        getString(R.string.are_you_sure_want_to_submit_test),
                        new OnDialogConfirmListener() {
                            @Override
                            public void onYes() {


                            }

                            @Override
                            public void onNo() {
                                dialogYesNo.dismiss();
                                restartCounter(mili);
                                countDownTimer.start();
                            }
                        });
                dialogYesNo.show();
                break;
            // The footer is visible only outside test mode; it records the pick and reveals the
            // answer.
            case R.id.ll_footer:
                singleAns();
                break;
        }
    }

    /**
     * Undoes the dimming of Previous once the user has moved forward.
     */
    private void setprebtnAlfa() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tvPre.setAlpha(1);
            tvPre.setEnabled(true);
        } else
            tvPre.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the dimming of Next and restores its label.
     */
    private void setnextbtnAlfa() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            tvNext.setAlpha(1);
            tvNext.setText(getString(R.string.next));
            tvNext.setEnabled(true);
        } else
            tvNext.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the attempt, the chosen child index and rightAns (1 or 0) on the current question.
     * With nothing checked, the question keeps what it already had; with no question loaded,
     * there is nothing to save.
     */
    private void singleAnsTest() {
        // With no question shown yet, there is nothing to record.
        if (question == null)
            return;
        // The "A".equals(Ans) form means a null answer stores 0 instead of throwing.
        String Ans = question.getAnswer();
        if (rbOne.isChecked()) {
            question.setUserAttempt(1);
            // Stores the button's child position in the group, the same position
            // setSingleChoiceData later passes to getChildAt.
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            if ("A".equals(Ans)) {
                question.setRightAns(1);
            } else {
                question.setRightAns(0);
            }
        } else if (rbTwo.isChecked()) {
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            question.setUserAttempt(1);
            if ("B".equals(Ans)) {
                question.setRightAns(1);
            } else {
                question.setRightAns(0);
            }
        } else if (rbThree.isChecked()) {
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            question.setUserAttempt(1);
            if ("C".equals(Ans)) {
                question.setRightAns(1);
            } else {
                question.setRightAns(0);
            }
        } else if (rbFour.isChecked()) {
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            question.setUserAttempt(1);
            if ("D".equals(Ans)) {
                question.setRightAns(1);
            } else {
                question.setRightAns(0);
            }
        } else if (rbFive.isChecked()) {
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            question.setUserAttempt(1);
            if ("E".equals(Ans)) {
                question.setRightAns(1);
            } else {
                question.setRightAns(0);
            }
        }
    }

    /**
     * Same bookkeeping as singleAnsTest, plus colouring. The correct option is always marked
     * afterwards, even when nothing was checked. With no question loaded, nothing is marked.
     */
    private void singleAns() {
        if (question == null)
            return;
        // Unlike singleAnsTest, this compares with Ans.equals, so the question's answer must be
        // non-null here.
        String Ans = question.getAnswer();
        if (rbOne.isChecked()) {
            question.setUserAttempt(1);
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            if (Ans.equals("A")) {
                question.setRightAns(1);
                rbOne.setBackgroundColor(getResources().getColor(R.color.right_answer));
            } else {
                question.setRightAns(0);
                rbOne.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
            }
        } else if (rbTwo.isChecked()) {
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            question.setUserAttempt(1);
            if (Ans.equals("B")) {
                question.setRightAns(1);
                rbTwo.setBackgroundColor(getResources().getColor(R.color.right_answer));
            } else {
                question.setRightAns(0);
                rbTwo.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
            }
        } else if (rbThree.isChecked()) {
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            question.setUserAttempt(1);
            if (Ans.equals("C")) {
                question.setRightAns(1);
                rbThree.setBackgroundColor(getResources().getColor(R.color.right_answer));
            } else {
                question.setRightAns(0);
                rbThree.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
            }
        } else if (rbFour.isChecked()) {
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            question.setUserAttempt(1);
            if (Ans.equals("D")) {
                question.setRightAns(1);
                rbFour.setBackgroundColor(getResources().getColor(R.color.right_answer));
            } else {
                question.setRightAns(0);
                rbFour.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
            }
        } else if (rbFive.isChecked()) {
            int selectedId = rgSingleChoice.getCheckedRadioButtonId();
            RadioButton radioButton = rootView.findViewById(selectedId);
            question.setSingleChoiseIndex(rgSingleChoice.indexOfChild(radioButton));
            question.setUserAttempt(1);
            if (Ans.equals("E")) {
                question.setRightAns(1);
                rbFive.setBackgroundColor(getResources().getColor(R.color.right_answer));
            } else {
                question.setRightAns(0);
                rbFive.setBackgroundColor(getResources().getColor(R.color.wrong_answer));
            }
        }
        // Runs whether or not a button is checked, so tapping the footer alone reveals the answer;
        // a wrong pick keeps its colour beside the right one.
        if (Ans.equals("A")) {
            rbOne.setBackgroundColor(getResources().getColor(R.color.right_answer));
        } else if (Ans.equals("B")) {
            rbTwo.setBackgroundColor(getResources().getColor(R.color.right_answer));
        } else if (Ans.equals("C")) {
            rbThree.setBackgroundColor(getResources().getColor(R.color.right_answer));
        } else if (Ans.equals("D")) {
            rbFour.setBackgroundColor(getResources().getColor(R.color.right_answer));
        } else if (Ans.equals("E")) {
            rbFive.setBackgroundColor(getResources().getColor(R.color.right_answer));
        }
    }

    // **startTime** is a {@code long} with the starting time in miliseconds,
    // **interval** is a {@code long} with the interval's time
    // to recieve notification with the countdown
    public void restartCounter(long startTime) {// set a new Timer
        // Cancels the old timer so two never tick at once. The new one is not started here, so
        // callers must call start().
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;// set CountDownTimer to null
        countDownTimer = new CountDownTimer(startTime, interval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Kept so that a resumed timer continues from here; e.g. a pause at 754000 ms
                // resumes with 12:34 left.
                mili = millisUntilFinished;
                tvTimer.setText(getTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                tvTimer.setText("00:00");
                singleAnsTest();
            }
        };
    }

    /**
     * Formats minutes and seconds without padding. For 754000 ms, toMinutes gives 12 and toHours
     * gives 0, so min is 720 and seconds are 754 - 0 - 720 = 34, giving "12:34"; 605000 ms gives
     * "10:5".
     */
    private String getTime(long millisUntilFinished) {
        // Whole minutes within the hour converted to seconds, e.g. 12 * 60 = 720; the seconds
        // field subtracts this value.
        Long min = ((TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))) * 60);
        return String.format(
                "%d:%d",
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                        - TimeUnit.HOURS
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toHours(millisUntilFinished)) - min);
    }

    /**
     * Steps forward in the active list. The index grows even past the end, but a question loads
     * only while the index is in range.
     */
    private void nextQus() {
        if (type.equals("test")) {
            index += 1;
            if (index < questionTestList.size()) {
                getQustion(index);
            }
            Log.i(getClass().getName(), "nextQus: Index " + index);
            // Next is dimmed on the last index. In test mode, index 19, the twentieth question,
            // also swaps Next for Submit. With fewer than twenty test questions the last index is
            // not 19, so Next stays visible but disabled and Submit does not appear.
            if (index == questionTestList.size() - 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    tvNext.setAlpha(0.5f);
                    tvNext.setEnabled(false);
                    if (index == 19) {
                        tvNext.setVisibility(View.GONE);
                        tvSubmit.setVisibility(View.VISIBLE);
                    } else {
                        tvNext.setVisibility(View.VISIBLE);
                        tvSubmit.setVisibility(View.GONE);
                    }
                } else
                    tvNext.setVisibility(View.INVISIBLE);
            }
        } else {
            index += 1;
            if (index < questionList.size()) {
                getQustion(index);
            }
            if (index == questionList.size() - 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    tvNext.setAlpha(0.5f);
                    tvNext.setEnabled(false);
                } else
                    tvNext.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The Handler posts to the calling thread's looper, which is the UI thread here because the
     * radio listener calls it.
     */
    private void showAnswerAfterDelay() {
        // The runnable reads question when it fires 500 ms later, so moving on within that window
        // colours the newly shown question's answer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setAnsBackGround();
            }
        }, 500);
    }

    /**
     * Mirrors nextQus. Previous is disabled once index reaches 0, which keeps the button from
     * taking it below zero.
     */
    private void preQus() {
        if (type.equals("test")) {
            index -= 1;
            if (index >= 0) {
                getQustion(index);
            }
            if (index == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    tvPre.setAlpha(0.5f);
                    tvPre.setEnabled(false);
                } else
                    tvPre.setVisibility(View.INVISIBLE);
            }
        } else {
            index -= 1;
            if (index >= 0) {
                getQustion(index);
            }
            if (index == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    tvPre.setAlpha(0.5f);
                    tvPre.setEnabled(false);
                } else
                    tvPre.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(getClass().getName(), "onDestroy: ");
        // The timer exists only in test mode, so the cancel uses the same guard.
        if (type.equals("test")) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(getClass().getName(), "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(getClass().getName(), "onResume: " + value);
    }

    /**
     * Outside test mode it clears the listener and hands the press to the activity; in test mode
     * it asks first.
     */
    @Override
    public void onBackPressed() {
        if (getActivity() != null) {
            Log.i("ContentValues", "onBackPressed: ===============");
            if (!type.equals("test")) {
                ActivityHome activity = (ActivityHome) getActivity();
                if (activity != null) {
                    // Cleared first, so this fragment stops receiving back presses once it starts
                    // leaving.
                    activity.setOnBackPressedListener(null);
                    getActivity().onBackPressed();
                }
            } else {
                dialogYesNo = new DialogYesNo(context,
                        getString(R.string.exit),
                        getString(R.string.cancel),
                        getString(R.string.confirm),
                        getString(R.string.are_you_sure_want_to_exit_test),
                        new OnDialogConfirmListener() {
                            @Override
                            public void onYes() {
                                // Yes leaves through the same clear-then-delegate steps as the
                                // non-test path.
                                ActivityHome activity = (ActivityHome) getActivity();
                                if (activity != null)
                                    activity.setOnBackPressedListener(null);
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onNo() {
                                // No only closes the dialog. The timer was never stopped on this
                                // path, so it keeps running.
                                dialogYesNo.dismiss();
                            }
                        });
                dialogYesNo.show();
            }
        }
    }

    /**
     * Reads the asset for ids 1 to 7. Any other id leaves inputStream null, the read throws, and
     * the catch leads to a return of "".
     */
    String decrypt() {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            Log.i(getClass().getName(), "START decrypt.............................................");
            InputStream inputStream = null;
            if (id.equals("1")) {
                inputStream = getActivity().getAssets().open("Kala.json");
            } else if (id.equals("2")) {
                inputStream = getActivity().getAssets().open("Computer.json");
            } else if (id.equals("3")) {
                inputStream = getActivity().getAssets().open("Economy.json");
            } else if (id.equals("4")) {
                inputStream = getActivity().getAssets().open("Knowledge.json");
            } else if (id.equals("5")) {
                inputStream = getActivity().getAssets().open("History.json");
            } else if (id.equals("6")) {
                inputStream = getActivity().getAssets().open("Science.json");
            } else if (id.equals("7")) {
                inputStream = getActivity().getAssets().open("Sports.json");
            }
            // The key bytes are zero-padded or truncated to 16, the AES-128 key length.
            byte key[] = getEncryptionKey().getBytes();
            byte[] newkey = Arrays.copyOf(key, 16);
            SecretKeySpec secretKeySpec = new SecretKeySpec(newkey, "AES");
            // the first 16 bytes of the asset hold the IV
            byte[] iv = new byte[16];

            // A short read is only logged, and decryption continues with a partly filled IV.
            if (inputStream.read(iv) != 16) {
                Log.i(getClass().getName(), "XX--YY--ZZ-----------------------------------------");
            }
            // CBC with PKCS5 padding; the cipher removes the padding when the stream ends.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));

            CipherInputStream cis = new CipherInputStream(inputStream, cipher);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            int length;
            // Copies one decrypted byte at a time. Because the test is > 0, the loop ends at end
            // of stream (-1) and also at a zero byte.
            while ((length = cis.read()) > 0) {
                outputStream.write(length);
            }

            // Decodes the bytes with the platform default charset.
            stringBuffer.append(outputStream.toString());

            outputStream.flush();
            inputStream.close();
            cis.close();
            Log.i(getClass().getName(), "END decrypt...............................................");
        } catch (Exception e) {
            // Any failure shows a toast and is logged. The method then returns what the buffer
            // holds, which is empty if the failure came before the append.
            Toast.makeText(context, "Error in decryption : " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        Log.i(getClass().getName(), "END decrypt......................" + stringBuffer.toString());
        return stringBuffer.toString();
    }

    /**
     * Supplies the key material that decrypt turns into the AES key.
     */
    public String getEncryptionKey() {
        StringBuffer encryptionKey = new StringBuffer();
        encryptionKey.append("<ENCRYPTION_KEY>");
        return encryptionKey.toString();
    }

    @Override
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
