package com.fa.touch.shoot.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.fa.touch.free.R;
import com.google.android.cameraview.AspectRatio;

import java.util.Set;

/**
 * Dialog listing the camera's aspect ratios with the current one checked. The picked ratio goes
 * to the host activity, which must implement Listener.
 */
public class AspectRatioFragment extends DialogFragment {

    public interface Listener {
        void onAspectRatioSelected(@NonNull AspectRatio ratio);
    }

    private Listener listener;

    public static AspectRatioFragment newInstance(Set<AspectRatio> ratios, AspectRatio currentRatio) {
        AspectRatioFragment fragment = new AspectRatioFragment();
        Bundle args = new Bundle();
        args.putSerializable("aspect_ratios", ratios.toArray(new AspectRatio[ratios.size()]));
        args.putSerializable("current_aspect_ratio", currentRatio);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AspectRatio[] ratios = (AspectRatio[]) getArguments().getSerializable("aspect_ratios");
        AspectRatio current = (AspectRatio) getArguments().getSerializable("current_aspect_ratio");
        String[] names = new String[ratios.length];
        int checked = -1;
        for (int i = 0; i < ratios.length; i++) {
            names[i] = ratios[i].toString();
            if (ratios[i].equals(current)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.aspect_ratio)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAspectRatioSelected(ratios[which]);
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
