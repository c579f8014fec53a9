/*
 * Dialog listing each distinct multiplex name stored in Realm with a checkbox, which reports the
 * checked names to a delegate when it is dismissed. Callers set the delegate and the starting
 * selection before showing it. onResume loads the names, the adapter binds each row's checkbox to
 * mSelectedMuxes, and onDismiss hands that list over.
 */
package com.zenvovex.dvbtfinder.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.zenvovex.dvbtfinder.R;
import com.zenvovex.dvbtfinder.interfaces.FilterMuxesFragmentDelegate;
import com.zenvovex.dvbtfinder.models.Multiplex;
import com.zenvovex.dvbtfinder.viewHolders.SelectedViewHolder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class FilterMuxesFragment extends AppCompatDialogFragment {

    private FilterMuxesFragmentDelegate mDelegate;
    private Realm mRealm;
    private List<String> mMuxesNames;
    /**
     * Holds the checked names; it starts empty and row checkboxes edit it in place.
     */
    private List<String> mSelectedMuxes = new ArrayList<>();
    private MuxesListAdapter mMuxesListAdapter = new MuxesListAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_muxes_filter, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mMuxesListAdapter);

        // Opened with the view and closed in onDestroyView, so every resume queries an open
        // instance.
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Rows keep only name strings copied in loadData, so binding rows after this does not read
        // the closed Realm.
        mRealm.close();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mDelegate != null) {
            // The delegate receives the fragment's own selection list, not a copy.
            mDelegate.didSelectMuxes(mSelectedMuxes);
        }

    }

    private void loadData() {
        // Names are deduplicated in first-seen order with a linear contains check; for example,
        // muxes named A, B, A give the rows A, B.
        List<Multiplex> allMuxes = mRealm.where(Multiplex.class).findAll();

        List<String> filteredMuxes = new ArrayList<>();

        for (Multiplex multiplex : allMuxes) {
            if ( ! filteredMuxes.contains(multiplex.getName())) {
                filteredMuxes.add(multiplex.getName());
            }
        }

        mMuxesNames = filteredMuxes;

        // full reload
        mMuxesListAdapter.notifyDataSetChanged();
    }

    public void setDelegate(FilterMuxesFragmentDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Copies the list so row toggles do not change the caller's list; null keeps the current
     * selection.
     */
    public void setSelectedMuxes(List<String> selectedMuxes) {
        if (selectedMuxes != null) {
            this.mSelectedMuxes = new ArrayList<>(selectedMuxes);
        }
    }

    private class MuxesListAdapter extends RecyclerView.Adapter<SelectedViewHolder> {

        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getActivity(), R.layout.row_select, null);

            return new SelectedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SelectedViewHolder holder, int position) {
            final String name = mMuxesNames.get(position);

            // Clearing the listener first stops setChecked on a recycled row from firing the
            // previous row's listener and adding or removing the wrong name.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.titleTextView.setText(name);
            holder.checkBox.setChecked(mSelectedMuxes.contains(name));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Because bind sets the checked state with no listener attached, a name is
                        // added only by a user check and removed by a user uncheck.
                        mSelectedMuxes.add(name);
                    } else {
                        mSelectedMuxes.remove(name);
                    }

                    System.out.println(mSelectedMuxes);
                }
            });
        }

        @Override
        public int getItemCount() {
            // There are zero rows until loadData has run, since the names list starts null.
            return mMuxesNames != null ? mMuxesNames.size() : 0;
        }
    }
}
