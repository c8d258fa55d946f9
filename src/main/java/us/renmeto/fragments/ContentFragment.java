/*
 * Fills the activity's content area with one text view showing the activity title as it stands
 * when the view is created.
 */
package us.renmeto.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The content of MaterialFragmentAcitivity: the activity's title.
 */
public class ContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText(getActivity().getTitle());
        return text;
    }
}
