/*
 * Lets the user choose flavor tags and type a free-text note for an order, then returns both to
 * the caller through setResult. The "witchPage" extra selects which tag list from the app config
 * is shown, and the incoming "labelKey" and "noteKey" extras pre-fill the form. Once the container
 * has been laid out and its inner width is known, each tag becomes a CheckBox whose width is
 * measured in advance. The boxes are flowed into horizontal rows, and a new row starts when a box
 * no longer fits. On confirm, the checked tags are joined with commas and returned with the note
 * under the same keys.
 */
package com.obdavex.cook.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calronix.android.framework.actionbar.AppBarActivity;
import com.obdavex.cook.R;
import com.obdavex.cook.http.check.ResultChecker;
import com.obdavex.cook.http.result.BaseConfigResult;
import com.obdavex.cook.http.result.data.FlavorTagData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderNoteActivity extends AppBarActivity {

    private Button confirmButton;
    private LinearLayout labelContainer;
    private EditText noteEdit;
    private LayoutInflater inflater;
    private int rowMargin;
    private int labelMargin;
    /**
     * Row that receives the next label; startNewRow replaces it, and earlier rows stay in the
     * container.
     */
    private LinearLayout currentRow;
    /**
     * Inner width available to each row, known only after layout.
     */
    private int containerWidth;
    private List<CheckBox> checkBoxes;
    private List<FlavorTagData> flavorTags;
    private String pageType = "";
    private String note = "";

    private String label = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_note);
        setTitle(R.string.order_note_title);
        initData();
        confirmButton = (Button) findViewById(R.id.confirmButton);
        noteEdit = (EditText) findViewById(R.id.labelEdit);
        labelContainer = (LinearLayout) findViewById(R.id.labelLinear);
        initLabelsAndConfirmButton();
    }

    private void initData() {
        Intent intent = getIntent();
        pageType = intent.getStringExtra("witchPage");
        BaseConfigResult.BaseConfigData config = ResultChecker.AppConfigHolder.getData();
        // "xzPage" and "smPage" choose between the two tag lists in the app config.
        if (pageType.equals("xzPage")) {
            flavorTags = config.getXzFlavorTags();
        } else if (pageType.equals("smPage")) {
            flavorTags = config.getOnsiteFlavorTags();
        }
        label = intent.getStringExtra("labelKey");
        note = intent.getStringExtra("noteKey");
        inflater = LayoutInflater.from(this);
        rowMargin = getResources().getDimensionPixelSize(R.dimen.order_note_label_row_margin);
        labelMargin = getResources().getDimensionPixelSize(R.dimen.order_note_label_margin);
        checkBoxes = new ArrayList<CheckBox>();


    }

    private void initLabelsAndConfirmButton() {
        // 监听labelcontainer样式计算完成
        labelContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    //noinspection deprecation
                    labelContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    labelContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Subtracts the padding so row widths are compared with the space the labels can
                // actually use.
                containerWidth = labelContainer.getWidth() - labelContainer.getPaddingLeft()
                        - labelContainer.getPaddingRight();
                // 为每一行添加标签
                startNewRow();
                addLabelCheckBoxes();
                // Runs after the boxes are built so the incoming comma-separated selection can be
                // applied to them.
                checkSelectedLabels();
                // 回显note
                if (!TextUtils.isEmpty(note)) {
                    noteEdit.setText(note);
                    // Places the cursor after the restored note.
                    noteEdit.setSelection(note.length());
                }
            }
        });
        // 设置确认按钮的点击事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note = noteEdit.getText().toString();
                // Returned under the same keys that were read in initData, so the caller can pass
                // them back to restore this state.
                label = getSelectedLabels();
                Intent intent = new Intent();
                intent.putExtra("noteKey", note);
                intent.putExtra("labelKey", label);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void checkSelectedLabels() {
        // 设置选择
        if (!TextUtils.isEmpty(label)) {
            // Tags are matched by exact text after splitting on commas; an empty label leaves
            // every box unchecked, as inflated.
            List<String> selected = Arrays.asList(label.split(","));
            for (CheckBox checkBox : checkBoxes) {
                if (selected.contains(checkBox.getText().toString())) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }

    }

    /**
     * 添加新的一行
     */
    private void startNewRow() {
        currentRow = new LinearLayout(this);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, rowMargin, 0, 0);
        labelContainer.addView(currentRow, layoutParams);
    }

    /**
     * 添加所有的样式标签
     */
    private void addLabelCheckBoxes() {
        for (FlavorTagData tagData : flavorTags) {
            String text = tagData.getTagName();
            View view = inflater.inflate(R.layout.order_note_label, null, false);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.noteLabelCheckbox);
            int left = checkBox.getPaddingLeft();
            int right = checkBox.getPaddingRight();
            // 通过计算标签文字的长度、内容长度和默认spaceing值计算出该标签的总长度
            int tagTotalWidth = (int) (left + checkBox.getPaint().measureText(text) + right + labelMargin);
            checkBox.setText(text);// 设置标签文字
            // The width is stored on the view so addLabelView can sum a row without measuring
            // again.
            checkBox.setTag(tagTotalWidth);// 缓存当前长度方便下次计算
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener());
            checkBoxes.add(checkBox);
            addLabelView(checkBox);
        }
    }

    /**
     * 获取当前选中的标签
     *
     * @return labels
     */
    private String getSelectedLabels() {
        StringBuilder sb = new StringBuilder();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                sb.append(checkBox.getText().toString()).append(",");
            }
        }
        String labels = "";
        if (sb.length() > 0) {
            // Removes the trailing comma, e.g. "A,C," becomes "A,C"; with no box checked the
            // result is "".
            sb.deleteCharAt(sb.length() - 1);
            labels = sb.toString();
        }
        return labels;
    }

    /**
     * 对每一个控件计算位置
     *
     * @param v view
     */
    private void addLabelView(View v) {
        // Adds up the cached widths of the labels already in the current row.
        int rowChildCount = currentRow.getChildCount();
        int rowCachedWidth = 0;
        for (int i = 0; i < rowChildCount; i++) {
            View childView = currentRow.getChildAt(i);
            int childWidth = (Integer) childView.getTag();
            // 将已有标签的长度进行相加
            rowCachedWidth = rowCachedWidth + childWidth;
        }
        // 将剩余的宽度依次和标签对比，剩余宽度大于标签宽度就添加到当前行，否则开启新行
        int rowLeftWidth = containerWidth - rowCachedWidth;
        int tagWidth = (Integer) v.getTag();
        // A label exactly as wide as the space left still fits; e.g. container 600 with 200+250
        // used leaves 150, so a 180-wide label starts a new row.
        if (tagWidth > rowLeftWidth) {
            startNewRow();
        }
        appendToRow(v);
    }

    private void appendToRow(View v) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This right margin is the labelMargin already counted in each cached tag width.
        layoutParams.setMargins(0, 0, labelMargin, 0);
        currentRow.addView(v, layoutParams);
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setChecked(isChecked);
        }

    }

}
