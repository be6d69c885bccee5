/*
 * Shows one card's input form: the card's data and answer items are read by position from the
 * shared NativeContentHelper, and the form is taken from the offline module's cached list or else
 * fetched from the server. initView builds one row per question (essay, choice, select or
 * multiple-selection) into the container and records it in mInputFormViewList, in question order.
 * On submit, each row is paired with questions.get(i) by that index, its widget state is written
 * into question.answer, and the whole wrapper is posted and saved for the offline module. Rows are
 * locked once the form is not editable and the card is completed.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.SpinnerAdapter;
import com.ixletix.android.campus.domain.misc.LoadingInterface;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentChoiceItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormDTO;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.network.FragmentHandledDataRequestCallback;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.ixletix.android.campus.util.NativeContentHelper;
import com.ixletix.android.campus.util.NativeContentUtils;
import com.ixletix.android.campus.view.native_content.ChoiceQuestionView;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeContentInputFormFragment extends NativeContentBaseFragment implements LoadingInterface {
    /**
     * Index into both the helper's data list and its answer cards; it is filled, with mCourseId,
     * from the arguments by the bind call in onCreate.
     */
    @AutoBundleField
    protected int cardPosition;
    @AutoBundleField
    protected int mCourseId;


    @BindView(R.id.container)
    protected LinearLayout mContainerLayout;
    @BindView(R.id.description)
    protected TextView mDescriptionText;
    @BindView(R.id.submit_button)
    protected Button mSubmitButton;
    @BindView(R.id.loading_screen)
    protected View mLoadingScreen;

    /**
     * Stays null until it is found in the offline cache or loaded. Submitting writes answers into
     * its questions in place, so this one object is what gets posted and saved.
     */
    private NativeContentInputFormWrapperDTO mNativeContentInputFormWrapperDTO;
    protected NativeContentDataItem mDataItem;
    protected NativeContentAnswerItem mContentAnswerItem;

    /**
     * Holds one entry per question in the same order, with null where no row was built, so that
     * index i here always matches questions.get(i).
     */
    private List<View> mInputFormViewList = new ArrayList<>();
    /**
     * Puts the cursor at the end of the existing text when a field gains focus. It is attached
     * only to essay edit texts, so the cast holds.
     */
    private View.OnFocusChangeListener onFocusChangeListener = (view, hasFocus) -> {
        if (hasFocus) {
            EditText editText = (EditText) view;
            editText.setSelection(editText.getText().length());
        }
    };

    @Override
    protected int getContentId() {
        return R.layout.fragment_native_content_input_form;
    }

    /**
     * The bind throws IllegalStateException if either argument key is missing. When the helper has
     * no data, mDataItem stays null and onViewCreated builds nothing.
     */
    @Override
    public void onCreate() {
        NativeContentInputFormFragmentAutoBundle.bind(this, getArguments());

        if (NativeContentHelper.getInstance().getNativeContentData() == null) {
            return;
        }

        // Both lists are indexed by the same cardPosition, so they must stay aligned card by card.
        mDataItem = NativeContentHelper.getInstance().getNativeContentData().get(cardPosition);
        mContentAnswerItem = NativeContentHelper.getInstance().getNativeContentAnswerWrapper().getCards().get(cardPosition);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(mDataItem == null) {
            return;
        }

        // check if data is exists in cache
        if (mOnNativeBltListener != null && mOnNativeBltListener.getOfflineModule() != null) {
            // Matches the cached form's _id against the card's input form id, ignoring case; the
            // first match wins.
            List<NativeContentInputFormWrapperDTO> inputFormList = mOnNativeBltListener.getOfflineModule().getInputFormList();

            if (inputFormList != null) {
                for (NativeContentInputFormWrapperDTO inputFormWrapperDTO : inputFormList) {
                    if (inputFormWrapperDTO._id.equalsIgnoreCase(mDataItem.getInputFormId())) {
                        mNativeContentInputFormWrapperDTO = inputFormWrapperDTO;
                        break;
                    }
                }
            }
        }

        // On a cache miss the form is fetched, and initView runs only from the request's result
        // callback.
        if(mNativeContentInputFormWrapperDTO == null) {
            loadInputForm();
        } else {
            initView();
        }
    }

    /**
     * Part of LoadingInterface; this fragment shows no empty view.
     */
    @Override
    public void setEmptyView(String text) {
    }

    /**
     * Toggles the overlay that covers the form while a request is in flight.
     */
    @Override
    public void setLoading(boolean active) {
        mLoadingScreen.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.submit_button)
    protected void onSubmitClick() {
        if(mOnNativeBltListener == null) {
            return;
        }

        // Runs before the post, so every answer in the wrapper reflects what is on screen at the
        // moment of the click.
        for (int i = 0; i < mInputFormViewList.size(); i++) {
            View inputFormView = mInputFormViewList.get(i);

            if (inputFormView == null) {
                continue;
            }

            // The question is found by the row's index, which relies on initView adding exactly
            // one list entry per question.
            final NativeContentInputFormDTO question = mNativeContentInputFormWrapperDTO.questions.get(i);

            switch (mNativeContentInputFormWrapperDTO.questions.get(i).type) {
                case "choice":
                case "multiple-selection":
                    ChoiceQuestionView choiceQuestionView = (ChoiceQuestionView) inputFormView;

                    // For a single choice, the answer becomes the value node of the checked
                    // choice. A position of -1 means nothing is checked and leaves the previous
                    // answer unchanged.
                    if (question.type.equals("choice")) {
                        int checkedPosition = choiceQuestionView.getCheckedPosition();

                        if (checkedPosition != -1) {
                            NativeContentChoiceItem choiceItem = question.choices.get(checkedPosition);

                            question.answer = choiceItem.value;
                        }
                    } else {
                        // For multiple selection, the answer is an object keyed by each checked
                        // choice's value text. For example, checking the choices with values "a"
                        // and "c" gives {"a":true,"c":true}, and unchecked ones are absent. This
                        // is the shape getViewForChoiceType reads back with has and asBoolean.
                        JSONObject object = new JSONObject();
                        for (int j = 0; j < question.choices.size(); j++) {
                            if (choiceQuestionView.isChecked(j)) {
                                try {
                                    object.put(question.choices.get(j).value.asText(), true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            // The object is turned into a string, passing through the New Relic
                            // instrumentation helper, and then parsed back into the JSON node type
                            // that answer holds. On an IOException the old answer is kept.
                            question.answer = JsonMapper.getNodeFromJsonString(object instanceof JSONObject ? JSONObjectInstrumentation.toString(object) : object.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // When the form is not editable, the control is locked after submitting so the
                    // sent answer cannot change.
                    if (!isEditable()) {
                        choiceQuestionView.setEnabled(false);
                    }
                    break;

                case "select":
                    Spinner spinner = getSpinnerForSelectType(inputFormView);
                    int selectedItemPosition = spinner.getSelectedItemPosition();

                    // The spinner's items were built in the same order as the choices, so its
                    // position maps straight to the choice whose value is stored.
                    question.answer = question.choices.get(selectedItemPosition).value;

                    if (!isEditable()) {
                        spinner.setEnabled(false);
                    }
                    break;

                case "essay":
                    EditText editText = getEditTextForEssayType(inputFormView);
                    // The essay text is stored as a JSON node wrapping the string.
                    question.answer = JsonMapper.getNodeFromObject(editText.getText().toString());

                    if (!isEditable()) {
                        editText.setEnabled(false);
                    }
                    break;
            }

        }

        setLoading(true);

        // The wrapper is posted with every question and the answers just written into it.
        CampusConfig.getInstance(mContext).postInputFormData(mDataItem.getInputFormId(), mCourseId, mNativeContentInputFormWrapperDTO, new FragmentHandledDataRequestCallback<Object>(this, NativeContentInputFormFragment.this) {
            @Override
            public void onHandledResult(Object inputFormWrapperDTO) {
            }

            @Override
            public void onHandledException(Exception e) {
            }
        });

        // The same wrapper is saved under the offline module's id so the cache lookup in
        // onViewCreated finds it next time.
        OfflineModule offlineModule = mOnNativeBltListener.getOfflineModule();
        if (offlineModule != null) {
            mNativeContentInputFormWrapperDTO.save((long) offlineModule.getId());
        }

        // These calls run right after the post is started, without waiting for the request
        // callback.
        mOnNativeBltListener.onNextButtonEnabled(cardPosition, true);
        mOnNativeBltListener.onAnswerUpdated(cardPosition, null, true);
        checkCardComplete();
    }

    private void loadInputForm() {
        if (mDataItem == null) {
            return;
        }

        // The submit button stays hidden until initView runs with the loaded form.
        mSubmitButton.setVisibility(View.GONE);
        setLoading(true);

        CampusConfig.getInstance(mContext).getInputFormData(mDataItem.getInputFormId(), mCourseId, new FragmentHandledDataRequestCallback<NativeContentInputFormWrapperDTO>
                (this, NativeContentInputFormFragment.this) {

            @Override
            public void onHandledResult(NativeContentInputFormWrapperDTO inputFormWrapperDTO) {
                mNativeContentInputFormWrapperDTO = inputFormWrapperDTO;

                initView();
            }

            @Override
            public void onHandledException(Exception e) {
            }
        });
    }

    /**
     * The submit button is shown before the null check, so it is visible even if there are no
     * questions.
     */
    private void initView() {
        mSubmitButton.setVisibility(View.VISIBLE);

        if (mNativeContentInputFormWrapperDTO == null || mNativeContentInputFormWrapperDTO.questions == null) {
            return;
        }

        // The form's name serves as its description, and null shows as empty text.
        mDescriptionText.setText(mNativeContentInputFormWrapperDTO.name == null ? "" : mNativeContentInputFormWrapperDTO.name);

        for (NativeContentInputFormDTO question : mNativeContentInputFormWrapperDTO.questions) {
            View view = null;

            // A question of any other type, or one missing its text or choices, gets a null entry
            // and no row on screen.
            switch (question.type) {
                case "essay":
                    if (question.question != null) {
                        view = getViewForEssayType(question);
                    }
                    break;
                case "choice":
                    if (question.choices != null) {
                        view = getViewForChoiceType(question, true);
                    }
                    break;
                case "select":
                    if (question.choices != null) {
                        view = getViewForSelectType(question);
                    }
                    break;
                case "multiple-selection":
                    if (question.choices != null) {
                        view = getViewForChoiceType(question, false);
                    }
                    break;
            }

            // null entries keep the list aligned with the questions
            mInputFormViewList.add(view);

            if (view != null) {
                mContainerLayout.addView(view);
            }
        }

        // Disables submit right away if the card is already completed and the form is not
        // editable.
        checkCardComplete();
    }

    /**
     * Builds a radio row when single is true and a checkbox row otherwise. A saved single answer
     * is matched to a choice by text, ignoring case. For example, an answer of "Yes" against
     * choice values "no" and "yes" checks index 1, and no match passes -1.
     */
    private ChoiceQuestionView getViewForChoiceType(NativeContentInputFormDTO question, boolean single) {
        ChoiceQuestionView view = new ChoiceQuestionView(mContext);

        if (NativeContentUtils.isContainsHtml(question.question)) {
            replaceTextViewWithWebView(view.getTextView(), question.question);
        } else {
            view.setTitle(question.question);
        }

        view.setData(question.choices);
        if (single) {
            view.setRadioMode();

            int selectedChoice = -1;
            if (question.answer != null) {
                for (int i = 0; i < question.choices.size(); i++) {
                    NativeContentChoiceItem contentChoiceItem = question.choices.get(i);
                    if (contentChoiceItem != null) {
                        if(contentChoiceItem.value.asText().equalsIgnoreCase(question.answer.asText())) {
                            selectedChoice = i;
                            break;
                        }
                    }
                }
            }

            view.setChecked(selectedChoice);
        } else {
            view.setCheckMode();

            // A multiple answer is an object of value text to boolean, and only keys that are true
            // get checked.
            if (question.answer != null) {
                for (int i = 0; i < question.choices.size(); i++) {
                    String childName = question.choices.get(i).value.asText();
                    if (question.answer.has(childName)) {
                        if (question.answer.get(childName).asBoolean()) {
                            view.setChecked(i);
                        }
                    }
                }
            }
        }

        // A completed card that can no longer be edited shows its saved answer read-only.
        if (isCardCompleted()) {
            view.setEnabled(false);
        }

        return view;
    }


    private View getViewForEssayType(NativeContentInputFormDTO question) {
        // The container is passed only for layout params; with attachToRoot false, initView adds
        // the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_native_content_essay, mContainerLayout, false);
        // Every row shares the layout's ids, so a row keeps no saved state; it is filled from the
        // answer instead.
        view.setSaveFromParentEnabled(false);

        TextView title = (TextView) view.findViewById(R.id.title);

        if (NativeContentUtils.isContainsHtml(question.question)) {
            replaceTextViewWithWebView(title, question.question);
        } else {
            title.setText(question.question);
        }

        TextInputEditText editText = getEditTextForEssayType(view);

        // Pre-fills the field with the saved answer's text, or leaves it empty when there is none.
        editText.setText(question.answer == null ? "" : question.answer.asText());

        editText.setOnFocusChangeListener(onFocusChangeListener);

        if (isCardCompleted()) {
            editText.setEnabled(false);
        }

        return view;
    }

    private TextInputEditText getEditTextForEssayType(View view) {
        return (TextInputEditText)view.findViewById(R.id.edit_text);
    }

    /**
     * Shows each choice's label in a spinner. The choice value is what gets stored as the answer.
     */
    private View getViewForSelectType(NativeContentInputFormDTO question) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_native_content_option, null, false);
        view.setSaveFromParentEnabled(false);

        TextView title = (TextView) view.findViewById(R.id.title);

        if (NativeContentUtils.isContainsHtml(question.question)) {
            replaceTextViewWithWebView(title, question.question);
        } else {
            title.setText(question.question);
        }

        Spinner spinner = getSpinnerForSelectType(view);

        String[] data = new String[question.choices.size()];
        for (int i = 0; i < question.choices.size(); i++) {
            data[i] = question.choices.get(i).label;
        }

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(mContext, data);
        spinnerAdapter.setDropDownViewResource(R.layout.view_native_content_spinner_item);
        spinner.setAdapter(spinnerAdapter);

        // The saved answer is matched against choice values by text, ignoring case, the same way
        // as for single choice.
        int selectedItem = -1;
        if (question.answer != null) {
            for (int i = 0; i < question.choices.size(); i++) {
                NativeContentChoiceItem contentChoiceItem = question.choices.get(i);
                if (contentChoiceItem != null) {
                    if(contentChoiceItem.value.asText().equalsIgnoreCase(question.answer.asText())) {
                        selectedItem = i;
                        break;
                    }
                }
            }
        }

        // When there is no match, the spinner keeps its default selection.
        if (selectedItem != -1) {
            spinner.setSelection(selectedItem);
        }

        if (isCardCompleted()) {
            spinner.setEnabled(false);
        }

        return view;
    }

    private Spinner getSpinnerForSelectType(View view) {
        return (Spinner) view.findViewById(R.id.spinner);
    }

    private void checkCardComplete() {
        if(isCardCompleted()) {
            mSubmitButton.setEnabled(false);
        }
    }

    /**
     * Reads the loaded wrapper, so it may be called only once the form has been loaded.
     */
    private boolean isEditable() {
        return mNativeContentInputFormWrapperDTO.isEditable;
    }

    /**
     * True only when the form is not editable and this card's answer item is marked completed.
     */
    private boolean isCardCompleted() {
        return !isEditable() && mContentAnswerItem.isCompleted();
    }

}
