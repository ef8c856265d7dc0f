/*
 * Runs a timed multiple-choice exam across several subjects, or replays it read-only when started
 * with the "correctionMode" extra set to true. Questions and the answers picked for them live in
 * the shared StudyStats lists, so choices made here are what the result screen later summarises.
 * Each subject keeps its own 1-based position in currentQuestionNumbers. Next, previous, grid
 * buttons and tabs each change that position or activeSubjectIndex and then call loadQuestion,
 * which redraws the text, image, options, answer and question grid. Outside correction mode a
 * countdown timer runs and ends in submission, and the timer, positions and calculator flag are
 * carried across rotation through onSaveInstanceState.
 */
package com.renrebex.neco_boss.activities.study_material;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.studymaterial.data.activation.ActivationChecker;
import app.study.data.calculator.CalculatorFragment;
import app.model.Question;
import app.settings.ImageHelper;
import app.settings.StudyStats;

import com.google.android.material.tabs.TabLayout;
import com.renrebex.neco_boss.R;
import com.renrebex.neco_boss.activities.TopActivity;
import com.renrebex.neco_boss.rewarded_video.activities.Rv_activate_menu;

import java.util.ArrayList;

import katex.hourglass.in.mathlib.MathView;

public class CBT extends AppCompatActivity {
    /**
     * The same list object as in StudyStats. Its size sets the number of tabs and the length of
     * currentQuestionNumbers, and its order must match questionsBySubject, because one tab
     * position indexes both.
     */
    ArrayList<String> subjectNames = StudyStats.subjectNames;
    /**
     * The question on screen. Only loadQuestion assigns it; the option, answer and explanation
     * listeners read it when they fire.
     */
    Question currentQuestion;
    int activeSubjectIndex = 0; // subjects are displayed from left to right, first subject is at the left
    /**
     * Exam length in milliseconds, parsed from the second examTime entry; onCreate replaces it with
     * the saved remaining time after a restore.
     */
    long durationMillis = Integer.parseInt(StudyStats.examTime[1]);
    /**
     * The last millisUntilFinished reported by the timer. It is saved on rotation and becomes
     * durationMillis for the new timer, so the countdown resumes instead of restarting.
     */
    long timeRemaining;

    /**
     * One 1-based question number per subject. For example {3, 1} means subject 0 is on question 3
     * and subject 1 on question 1; loadQuestion subtracts one to index the question list.
     */
    int[] currentQuestionNumbers;
    /**
     * Position of the option row being built. buildAnswerOptions resets it and uses it to pick the
     * option label and to place the check or cross icon.
     */
    int currentOptionIndex;
    TextView timerText;
    CountDownTimer countDownTimer;
    /**
     * True while a CalculatorFragment sits in fragment_layout. The calculator button, back press
     * and parent-layout taps all consult it, so hideCalculator does nothing when no calculator was
     * added.
     */
    boolean calculatorShown;
    boolean isCorrectionMode;
    TabLayout tabLayout;
    /**
     * Read once in onCreate. While it is false, moving past question five opens the activation
     * dialog instead of loading the question.
     */
    boolean isActivated;


    /**
     * Checks the button whose 0-based position equals the stored selected answer minus one and
     * unchecks the rest; a stored answer of 0 leaves all unchecked. For example, an answer of 2
     * checks the second button. Each button sits in its own RadioGroup, so this loop is what keeps
     * the choice exclusive.
     */
    public void selectRadioButton(ArrayList<RadioButton> radioButtons) {
        // Fill ArrayList with radio buttons from the current question before calling this function
        int count = 0;
        for (RadioButton rad : radioButtons) {
            if (currentQuestion.getSelectedAnswer() - 1 == count) {
                rad.setChecked(true);
            } else {
                rad.setChecked(false);
            }
            count++;
        }
    }

    /**
     * Called from a grid button with that button's 1-based question number. When not activated,
     * numbers 1 to 5 load and 6 or higher show the activation dialog, which matches the limit in
     * onNextPressed.
     */
    public void selectAnswer(int clickedOption) {
        if (!isActivated && clickedOption > 5) {
            // Only the first five questions should be viewed when app is not activated
            showActivationDialog();
        } else {
            currentQuestionNumbers[activeSubjectIndex] = clickedOption;
            loadQuestion();
        }
    }


    /**
     * Toggles the calculator. Showing it adds a new CalculatorFragment into fragment_layout and
     * sets the flag first, so a second tap takes the hide branch.
     */
    public void displayCalculator(View view) {
        if (!calculatorShown) {
            // Calculator hidden, show it
            calculatorShown = true;

            CalculatorFragment fragment = new CalculatorFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_layout, fragment);
            fragmentTransaction.commit();
        } else {
            // Calculator shown, hide it
            hideCalculator();
        }
    }

    /**
     * Called by the tab listener with the tab position. Each subject's question number is left
     * unchanged, so returning to a subject reopens the question it was on.
     */
    public void selectSubject(int pos) {
        activeSubjectIndex = pos;
        loadQuestion();
    }

    /**
     * Removes whatever fragment currently occupies fragment_layout and clears the flag.
     */
    public void hideCalculator() {
        if (calculatorShown) {
            calculatorShown = false;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragmentManager.findFragmentById(R.id.fragment_layout));
            fragmentTransaction.commit();
        }
    }

    /**
     * Collects each question's selected answer for the active subject, in list order. A value of 0
     * means unanswered, and buildQuestionGrid uses these values to colour its buttons.
     */
    public ArrayList<Integer> getQuestionStatuses() {
        ArrayList<Integer> questionStatuses = new ArrayList<>();

        for (Question question : StudyStats.questionsBySubject.get(activeSubjectIndex)) {
            questionStatuses.add(question.getSelectedAnswer());
        }

        return questionStatuses;
    }


    /**
     * Acts only in correction mode; during the exam it changes nothing, so the answer and
     * explanation views keep their layout state.
     */
    public void showAnswer() {

        if (isCorrectionMode) {


            final TextView answer = findViewById(R.id.answer);
            answer.setVisibility(View.VISIBLE);

            String text;
            // A correct answer of 0 is shown as having no answer. Otherwise the 1-based answer
            // indexes the labels, so an answer of 3 shows labels[2].
            if (currentQuestion.getCorrectAnswer() == 0) {
                text = "No answer yet";
            } else {
                String[] labels = currentQuestion.getOptionLabels();
                String label = labels[currentQuestion.getCorrectAnswer() - 1];
                text = "Answer: " + label;
            }

            answer.setText(text);

            // The explanation button appears only for explained questions. The listener
            // reads currentQuestion when clicked, so it always opens the question on screen.
            Button button = findViewById(R.id.showExp);
            if (currentQuestion.isExplained()) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }

            // All question details go to BlockList as string extras, with the file id fixed at
            // "0".
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(CBT.this, BlockList.class);
                    intent.putExtra("study_material_file_id", "0");
                    intent.putExtra("title", currentQuestion.getFormattedText());
                    intent.putExtra("study_material_question_id", String.valueOf(currentQuestion.getId()));
                    intent.putExtra("text_format", String.valueOf(currentQuestion.getType()));
                    startActivity(intent);

                }
            });
        }


    }

    /**
     * While the calculator is visible, back only hides it. Otherwise a confirmation dialog opens.
     * In exam mode, Yes also cancels the timer so onFinish cannot pop the time-up dialog after the
     * exam has been left.
     */
    @Override
    public void onBackPressed() {

        if (!calculatorShown) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (isCorrectionMode) {
                builder.setMessage("Are you sure you want to exit?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Intent intent = new Intent(CBT.this, TopActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                    }
                });
            } else {
                builder.setMessage("Quit exam without submitting?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        countDownTimer.cancel();

                        Intent intent = new Intent(CBT.this, TopActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                    }
                });
            }

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Do nothing. Allow questions to continue
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            hideCalculator();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_study_material_cbt);
        isActivated = ActivationChecker.isActivated(this);

        // Determine if the activity is in correction mode or not
        isCorrectionMode = getIntent().getBooleanExtra("correctionMode", false);


        Toolbar toolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        // Setup the submit button page to be exit button if the exam is already submitted
        Button submitButton = toolbar.findViewById(R.id.submitButton);

        // Restoring happens before startCountdownTimer and initializeExam, because both read
        // durationMillis, currentQuestionNumbers and activeSubjectIndex.
        if (savedInstanceState != null) {
            // Recover the data before the screen rotation
            durationMillis = savedInstanceState.getLong("time_remaining");
            currentQuestionNumbers = savedInstanceState.getIntArray("currentNumber");
            activeSubjectIndex = savedInstanceState.getInt("activeSubjectIndex");
            calculatorShown = savedInstanceState.getBoolean("calculatorShown");
        } else {
            initQuestionNumbers();
        }

        // In correction mode no timer is created and countDownTimer stays null, which is why
        // onDestroy checks it for null.
        if (!isCorrectionMode) {
            startCountdownTimer();
        } else {
            submitButton.setText("Exit");
        }

        // Runs last, once the question numbers exist, because loading a question indexes
        // currentQuestionNumbers.
        initializeExam();

    }


    /**
     * When not activated, reaching question 5 or beyond shows the dialog instead of advancing.
     * Otherwise the number rises until it equals the subject's question count; with 20 questions
     * it stops at 20.
     */
    public void onNextPressed(View view) {

        if (!isActivated && currentQuestionNumbers[activeSubjectIndex] >= 5) {
            showActivationDialog();
        } else {
            if (currentQuestionNumbers[activeSubjectIndex] < StudyStats.questionsBySubject.get(activeSubjectIndex).size()) {
                currentQuestionNumbers[activeSubjectIndex]++;
                loadQuestion();
            }
        }


    }

    /**
     * Stops at question 1, so the number never drops below the first question.
     */
    public void onPrevPressed(View view) {
        if (currentQuestionNumbers[activeSubjectIndex] > 1) {
            currentQuestionNumbers[activeSubjectIndex]--;
            loadQuestion();
        }
    }

    /**
     * These keys must match the ones read in onCreate. timeRemaining is saved rather than
     * durationMillis, so the restored timer starts from where it was.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("time_remaining", timeRemaining);
        outState.putIntArray("currentNumber", currentQuestionNumbers);
        outState.putInt("activeSubjectIndex", activeSubjectIndex);
        outState.putBoolean("calculatorShown", calculatorShown);
    }

    /**
     * Cancelling stops tick and finish callbacks from touching this activity's views after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Handler for the toolbar button, which reads "Exit" in correction mode. There it only leaves.
     * During the exam it asks first, then cancels the timer, builds the summary and opens the
     * result screen.
     */
    public void on_click_submit(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (isCorrectionMode) {
            builder.setMessage("Are you sure you want to exit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Intent intent = new Intent(CBT.this, TopActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

                }
            });
        } else {
            builder.setMessage("Are you sure you want to submit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    countDownTimer.cancel();

                    // The summary is built from StudyStats before CBT_RESULT starts, because that
                    // screen reads StudyStats.summaryRows as soon as it is created.
                    StudyStats.buildSummaryRows(CBT.this);
                    Intent intent = new Intent(CBT.this, CBT_RESULT.class);
                    startActivity(intent);

                }
            });
        }

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Do nothing. Allow questions to continue
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Three overlapping views, of which one is shown per question type. "TEXT" uses the TextView,
     * "HTML" the WebView, and any other type the MathView. Each prefixes the question number, for
     * example "4. ".
     */
    public void showQuestionText() {
        WebView webView = findViewById(R.id.question_webView);
        final MathView mathView = findViewById(R.id.question_wv);

        final TextView textView = findViewById(R.id.question_tv);


        if (currentQuestion.getType().equals("TEXT")) {
            mathView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            textView.setText(currentQuestionNumbers[activeSubjectIndex] + ". " + currentQuestion.getText());


        } else if (currentQuestion.getType().equals("HTML")) {

            mathView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            String webtext = currentQuestionNumbers[activeSubjectIndex] + ". " + currentQuestion.getText();
            String mimeType = "text/html; charset=utf-8";
            String encoding = "UTF-8";

            // A null base URL with an explicit UTF-8 mime type and encoding renders the HTML
            // string as given.
            webView.loadDataWithBaseURL(null, webtext, mimeType, encoding, null);

        } else {

            webView.setVisibility(View.GONE);
            mathView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);

            mathView.setDisplayText(currentQuestionNumbers[activeSubjectIndex] + ". " + currentQuestion.getText());


        }

    }

    /**
     * A tap on the background closes the calculator if it is open.
     */
    public void parentLayoutClicked(View view) {
        hideCalculator();
    }


    public void showQuestionImage() {

        ImageView imageView = findViewById(R.id.question_imageView);
        // Hidden first so the previous question's image does not stay on screen. The image
        // field serves as the image source and is skipped when it is null, the literal "null", or
        // blank.
        imageView.setVisibility(View.GONE);

        if (currentQuestion.getImage() != null && !currentQuestion.getImage().equals("null") && !currentQuestion.getImage().trim().equals("")) {
            imageView.setVisibility(View.VISIBLE);
            new ImageHelper(this).loadImage(imageView, currentQuestion.getImage(), "error");
        }


    }

    /**
     * Rebuilds every option row from scratch. Each row is its own RadioGroup holding an optional
     * mark icon, a radio button and a label view. Labels come from getOptionLabels by position, so
     * that array must be at least as long as the option list.
     */
    public void buildAnswerOptions() {
        // Create answer options programmatically because we don't know how many there will be.
        final LinearLayout answerGroup = findViewById(R.id.answerGroup);
        answerGroup.removeAllViews();

        final ArrayList<RadioButton> radioButtons = new ArrayList<>();

        currentOptionIndex = 0; // For progressing through each option individually

        String[] optionLabels = currentQuestion.getOptionLabels();

        for (String option : currentQuestion.getOptionList()) {
            RadioGroup radioGroup = new RadioGroup(this);
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);

            // Every option gets an icon slot, left blank unless the option is the correct one or
            // the selected wrong one. The correct-answer branch is tested first, so a right answer
            // shows only the check.
            if (isCorrectionMode) {
                // Add a check mark icon for the correct answer or a cross icon for a wrong selection
                ImageView imageView = new ImageView(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(80, 60);
                imageView.setLayoutParams(lp);
                imageView.setMaxHeight(20);
                imageView.setMaxWidth(20);
                radioGroup.addView(imageView);

                if (currentQuestion.getCorrectAnswer() - 1 == currentOptionIndex) {
                    imageView.setImageResource(R.drawable.check);
                } else if (currentQuestion.getSelectedAnswer() - 1 == currentOptionIndex) {
                    imageView.setImageResource(R.drawable.x);
                }

            }

            RadioButton radioButton = new RadioButton(this);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In correction mode a click rebuilds the options, which resets the check
                    // marks from the stored answer, so answers cannot be changed.
                    if (isCorrectionMode) {
                        buildAnswerOptions();
                    } else {
                        // indexOf finds the clicked button's position in this build's list, and
                        // adding one gives the 1-based answer; the third button stores 3.
                        int selectedAnswer = radioButtons.indexOf(v) + 1; // index + 1
                        currentQuestion.setSelectedAnswer(selectedAnswer);
                        selectRadioButton(radioButtons);
                    }

                }
            });

            radioButtons.add(radioButton);
            radioGroup.addView(radioButton);

            View optionContent;
            // Only "TEXT" questions use a plain TextView for options; "HTML" and every other type
            // render options in a MathView.
            if (currentQuestion.getType().equals("TEXT")) {
                optionContent = new TextView(this, null);
                ((TextView) optionContent).setText(optionLabels[currentOptionIndex] + ". " + option);

            } else {
                optionContent = new MathView(this, null);
                ((MathView) optionContent).setDisplayText(optionLabels[currentOptionIndex] + ". " + option);
            }


            radioGroup.addView(optionContent);
            answerGroup.addView(radioGroup);

            // Called as each row is added, with the list built so far; the call after the last row
            // sets the state of all the buttons.
            selectRadioButton(radioButtons);
            currentOptionIndex++;
        }
    }

    /**
     * Indexes the active subject's list with the stored number minus one, so the number must lie
     * between 1 and the list size. The grid is built last so it can highlight the question just
     * loaded.
     */
    public void loadQuestion() {
        currentQuestion = StudyStats.questionsBySubject.get(activeSubjectIndex).get(currentQuestionNumbers[activeSubjectIndex] - 1);
        showQuestionText();
        showQuestionImage();
        buildAnswerOptions();
        showAnswer();
        buildQuestionGrid();

    }


    /**
     * One button per question, numbered from 1, each one tenth of the screen width on both sides,
     * so ten fit in a row. Answered questions are green and the current question red.
     */
    public void buildQuestionGrid() {


        GridLayout gridLayout = findViewById(R.id.myGrid);
        gridLayout.removeAllViews();

        // A nonzero status marks the question as answered.
        ArrayList<Integer> questionStatuses = getQuestionStatuses(); // Use to assign individual buttons their own colors

        int counter = 1; // hold the current number of the button
        for (int status : questionStatuses) {
            Button button = new Button(this);
            button.setText(counter + "");
            button.setMinWidth(0);
            button.setMinHeight(0);
            button.setMinimumHeight(0);
            button.setMinimumWidth(0);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int screenWidth = displayMetrics.widthPixels;
            button.setWidth(screenWidth / 10);
            button.setHeight(screenWidth / 10);
            button.setPadding(0, 0, 0, 0);

            if (status != 0) {
                button.setBackgroundColor(Color.GREEN);
            }

            // Check if it is current question and assign a distinct color
            if (counter == currentQuestionNumbers[activeSubjectIndex]) {
                button.setBackgroundColor(Color.RED);

            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load a new question
                    Button b = (Button) v;
                    String buttonText = b.getText().toString();
                    // The question number is read back from the button text, so the listener needs
                    // no captured index.
                    int clickedOption = Integer.parseInt(buttonText);
                    selectAnswer(clickedOption);

                }
            });

            gridLayout.addView(button);
            counter++;
        }
    }

    /**
     * Adds one tab per subject in subjectNames order, then selects the tab at activeSubjectIndex
     * so a restored activity shows the subject it was on. Selecting a tab calls selectSubject,
     * which reloads the question.
     */
    public void setupSubjectTabs() {
        tabLayout = findViewById(R.id.tabs);
        for (String subject : subjectNames) {
            tabLayout.addTab(tabLayout.newTab().setText(subject));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tabLayout.getSelectedTabPosition();
                    selectSubject(position);
                }
            });
        }

        TabLayout.Tab tab = tabLayout.getTabAt(activeSubjectIndex);
        tab.select();
    }

    /**
     * Counts down from durationMillis in one-second ticks. onTick splits the remaining time into
     * hours, minutes and seconds: 3,725,000 ms is 3725 s, which shows as 01:02:05.
     */
    public void startCountdownTimer() {
        timerText = findViewById(R.id.timer_tv);

        countDownTimer = new CountDownTimer(durationMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                timeRemaining = millisUntilFinished;

                long seconds = (millisUntilFinished / 1000);
                long secs = seconds % 60;
                long mins = (seconds % 3600) / 60;
                long hrs = seconds / 3600;
                String timeText = String.format("%02d:%02d:%02d", hrs, mins, secs);
                timerText.setText(timeText);

            }

            // When time runs out, a dialog appears. Its OK button builds the summary and opens the
            // result screen, the same as a confirmed submit.
            public void onFinish() {

                AlertDialog.Builder builder = new AlertDialog.Builder(CBT.this);
                builder.setMessage("Your time is up....Your exam have been successfully submitted");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        StudyStats.buildSummaryRows(CBT.this);
                        Intent intent = new Intent(CBT.this, CBT_RESULT.class);
                        startActivity(intent);

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        }.start();

    }

    /**
     * The negative button is the one labelled "Activate Now" and opens Rv_activate_menu; the
     * positive button only closes the dialog.
     */
    public void showActivationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your app is not activated. You can only view five questions \n\nActivate to view all the questions (Activation is free)");
        builder.setNegativeButton("Activate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(CBT.this, Rv_activate_menu.class);
                startActivity(intent);
            }
        });
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Do nothing
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Every subject starts at question 1, the lowest number loadQuestion accepts.
     */
    public void initQuestionNumbers() {
        currentQuestionNumbers = new int[subjectNames.size()];
        for (int i = 0; i < subjectNames.size(); i++) {
            currentQuestionNumbers[i] = 1;
        }
    }

    public void initializeExam() {
        setupSubjectTabs();
        loadQuestion();
    }

}
