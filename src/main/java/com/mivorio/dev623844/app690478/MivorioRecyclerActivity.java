/*
 * Builds a one-column list from getActivityClasses(). Each row looks up its title string from the
 * entry's name, and a tap on a row starts the named class through ActivityLauncher, so the
 * interstitial decides when the start happens. The base onCreate must run first, because it
 * applies the theme and sets the layout that holds the recycler.
 */
package com.mivorio.dev623844.app690478;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the screens named by getActivityClasses(), each under its title; tapping one starts it.
 */
public abstract class MivorioRecyclerActivity
        extends MivorioActivity
{
    protected RecyclerView recyclerView;

    @Override
    protected void setupContentView()
    {
        // The layout must contain a RecyclerView with the id recycler, which onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so the content view and the action bar already exist.
        initToolbar();

        recyclerView = findViewById(R.id.recycler);
        // The list starts with a span of one column.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(new EntryAdapter(getActivityClasses()));
    }

    private final class EntryAdapter
            extends RecyclerView.Adapter<EntryHolder>
    {
        private final String[] names;

        EntryAdapter(String[] names)
        {
            this.names = names;
        }

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new EntryHolder(view);
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position)
        {
            String name = names[position];
            // The title is the string resource named after the entry plus "_activity_title"; for
            // example, Gallery210825 looks up Gallery210825_activity_title.
            int titleId = getResources().getIdentifier(name + "_activity_title", "string", getPackageName());
            holder.title.setText(titleId);
            // The holder keeps the name, so a click after the row is rebound opens that row's
            // current screen.
            holder.name = name;
        }

        @Override
        public int getItemCount()
        {
            return names.length;
        }
    }

    private final class EntryHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        final TextView title;
        String name;

        EntryHolder(View view)
        {
            super(view);
            // simple_list_item_1 is a single TextView whose id is text1.
            title = view.findViewById(android.R.id.text1);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Entries are relative to the package name.
            Intent intent = new Intent();
            // For example, the entry Gallery210825 becomes
            // com.mivorio.dev623844.app690478.Gallery210825.
            intent.setClassName(MivorioRecyclerActivity.this, getPackageName() + "." + name);
            // The start is handed to the interstitial helper, which either runs it at once or
            // holds it according to its ad state.
            ActivityLauncher.start(MivorioRecyclerActivity.this, intent);
        }
    }
}
