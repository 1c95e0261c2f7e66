package io.dcloud.extra.jiakao.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A plugin dialog whose buttons close it and then go to the page's listener, which tells them
 * apart by id.
 */
abstract class ButtonDialog extends DialogFragment {
    private final int layoutId;
    private final int[] buttonIds;
    private View.OnClickListener clickListener;

    ButtonDialog(int layoutId, int... buttonIds) {
        this.layoutId = layoutId;
        this.buttonIds = buttonIds;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        for (int id : buttonIds) {
            view.findViewById(id).setOnClickListener(v -> {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            });
        }
        return view;
    }
}
