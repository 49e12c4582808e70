/*
 * Builds a picker of two or three wheel columns fed by a DataProvider, where each later column's
 * list depends on the rows chosen earlier. setLabel, setColumnWeight and setSelectedItem only
 * store values that makeCenterView reads when it creates the wheels. After that, the wheel
 * listeners keep the selected indices current, report moves to an optional OnMoreWheelListener
 * and, with linkage on, reload the later wheels from the provider at row 0.
 */
package com.eldeza.app.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.listeners.OnMoreWheelListener;
import cn.addapp.pickers.picker.WheelPicker;
import cn.addapp.pickers.widget.WheelView;

/**
 * Two (or three) linked wheels: the data of a later wheel is asked from the provider again each
 * time an earlier wheel moves.
 */
public class LinkagePicker extends WheelPicker {

    /**
     * isOnlyTwo decides whether a third wheel exists; the later methods receive the row indices
     * chosen in earlier wheels.
     */
    public interface DataProvider {
        boolean isOnlyTwo();

        List<String> provideFirstData();

        List<String> provideSecondData(int firstIndex);

        List<String> provideThirdData(int firstIndex, int secondIndex);
    }

    private final DataProvider provider;
    private String firstLabel = "";
    private String secondLabel = "";
    private String thirdLabel = "";
    /**
     * A weight of zero, the default, keeps the layout params that addWheel gave the wheel.
     */
    private float firstWeight;
    private float secondWeight;
    private float thirdWeight;
    /**
     * Current choice, written by setSelectedItem before the wheels exist and by the wheel
     * listeners afterwards.
     */
    private int selectedFirstIndex;
    private int selectedSecondIndex;
    private int selectedThirdIndex;
    private WheelView firstView;
    private WheelView secondView;
    private WheelView thirdView;
    private OnMoreWheelListener onMoreWheelListener;

    public LinkagePicker(Activity activity, DataProvider provider) {
        super(activity);
        this.provider = provider;
    }

    public void setLabel(String firstLabel, String secondLabel) {
        setLabel(firstLabel, secondLabel, "");
    }

    public void setLabel(String firstLabel, String secondLabel, String thirdLabel) {
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    public void setColumnWeight(float firstWeight, float secondWeight) {
        setColumnWeight(firstWeight, secondWeight, 0);
    }

    public void setColumnWeight(float firstWeight, float secondWeight, float thirdWeight) {
        this.firstWeight = firstWeight;
        this.secondWeight = secondWeight;
        this.thirdWeight = thirdWeight;
    }

    public void setSelectedItem(String firstText, String secondText) {
        setSelectedItem(firstText, secondText, "");
    }

    /** Selects the rows with the given texts; a text that is not found leaves its wheel at row 0. */
    public void setSelectedItem(String firstText, String secondText, String thirdText) {
        // indexOf gives -1 for a missing text or a null list and max turns that into row 0; each
        // later list is fetched with the already resolved earlier indices, so the second text is
        // looked up in the list for the first row actually chosen.
        selectedFirstIndex = Math.max(0, indexOf(provider.provideFirstData(), firstText));
        selectedSecondIndex = Math.max(0, indexOf(provider.provideSecondData(selectedFirstIndex), secondText));
        // With two wheels the third index keeps whatever value it had.
        if (!provider.isOnlyTwo()) {
            selectedThirdIndex = Math.max(0, indexOf(provider.provideThirdData(selectedFirstIndex, selectedSecondIndex), thirdText));
        }
    }

    public int getSelectedFirstIndex() {
        return selectedFirstIndex;
    }

    public int getSelectedSecondIndex() {
        return selectedSecondIndex;
    }

    public int getSelectedThirdIndex() {
        return selectedThirdIndex;
    }

    public void setOnMoreWheelListener(OnMoreWheelListener listener) {
        onMoreWheelListener = listener;
    }

    private static int indexOf(List<String> list, String text) {
        return list == null ? -1 : list.indexOf(text);
    }

    /**
     * Each wheel gets its own new list, empty for null, so it never holds the provider's list
     * object.
     */
    private static List<String> copy(List<String> list) {
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    @Override
    protected void makeCenterView(LinearLayout row) {
        firstView = createWheelView();
        secondView = createWheelView();
        firstView.setItems(copy(provider.provideFirstData()), selectedFirstIndex);
        secondView.setItems(copy(provider.provideSecondData(selectedFirstIndex)), selectedSecondIndex);
        addColumn(row, firstView, firstLabel, firstWeight);
        addColumn(row, secondView, secondLabel, secondWeight);
        if (!provider.isOnlyTwo()) {
            thirdView = createWheelView();
            thirdView.setItems(copy(provider.provideThirdData(selectedFirstIndex, selectedSecondIndex)), selectedThirdIndex);
            addColumn(row, thirdView, thirdLabel, thirdWeight);
        }
        firstView.setOnItemSelectListener(index -> {
            selectedFirstIndex = index;
            if (onMoreWheelListener != null) onMoreWheelListener.onFirstWheeled(index, firstView.getSelectedItem());
            // canLinkage is inherited from WheelPicker; when false, later wheels keep their lists.
            // When true, moving the first wheel to row 2 loads provideSecondData(2) and
            // provideThirdData(2, 0), both shown from row 0.
            if (canLinkage) {
                selectedSecondIndex = 0;
                secondView.setItems(copy(provider.provideSecondData(index)), 0);
                if (thirdView != null) {
                    selectedThirdIndex = 0;
                    thirdView.setItems(copy(provider.provideThirdData(index, 0)), 0);
                }
            }
        });
        secondView.setOnItemSelectListener(index -> {
            selectedSecondIndex = index;
            if (onMoreWheelListener != null) onMoreWheelListener.onSecondWheeled(index, secondView.getSelectedItem());
            // Moving the second wheel reloads only the third, using the stored first index.
            if (canLinkage && thirdView != null) {
                selectedThirdIndex = 0;
                thirdView.setItems(copy(provider.provideThirdData(selectedFirstIndex, index)), 0);
            }
        });
        // thirdView is only created when the provider is not limited to two columns.
        if (thirdView != null) {
            thirdView.setOnItemSelectListener(index -> {
                selectedThirdIndex = index;
                if (onMoreWheelListener != null) onMoreWheelListener.onThirdWheeled(index, thirdView.getSelectedItem());
            });
        }
    }

    private void addColumn(LinearLayout row, WheelView wheel, String label, float weight) {
        addWheel(row, wheel, label);
        // Runs after addWheel, so a positive weight replaces its layout params with zero width
        // plus the weight and the columns split the row in that ratio; weights 1 and 2 give one
        // third and two thirds.
        if (weight > 0) {
            wheel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        }
    }

    @Override
    protected void onSubmit() {
    }
}
