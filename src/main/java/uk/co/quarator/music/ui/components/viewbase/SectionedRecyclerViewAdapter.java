/*
 * Joins several SectionAdapters into one list. sectionOffsets holds each section's first global
 * position, and a global position minus that offset gives the section's local position. Each
 * section's local view types are mapped to global types, given out in the order they are first
 * seen, so onCreateViewHolder can send a global type back to its owning section with the local
 * type. The item count is cached: notifyItemCountChanged only marks it stale, while inserts and
 * removals recompute it at once.
 */
package uk.co.quarator.music.ui.components.viewbase;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    private final List<SectionAdapter> sectionAdapters;
    private final List<SectionAdapter> viewTypeOwners = new ArrayList<>();
    private final List<Integer> globalTypeToLocalType = new ArrayList<>();
    private final Map<SectionAdapter, Map<Integer, Integer>> sectionLocalTypeToGlobalType = new HashMap<>();
    private int[] sectionOffsets;
    private int itemCount;
    private boolean itemCountValid = false;

    public SectionedRecyclerViewAdapter(List<SectionAdapter> sectionAdapters) {
        // The list is copied and sectionOffsets is sized once, so the set of sections is fixed
        // after construction.
        this.sectionAdapters = new ArrayList<>(sectionAdapters);
        this.sectionOffsets = new int[sectionAdapters.size()];
        computeCountAndOffsets();
    }

    @Override
    public String getId(int position) {
        int section = getSectionForPosition(position);
        return sectionAdapters.get(section).getId(position - sectionOffsets[section]);
    }

    public SectionAdapter getSectionAdapterForPosition(int position) {
        return sectionAdapters.get(getSectionForPosition(position));
    }

    private void computeCountAndOffsets() {
        int sum = 0;
        for (int i = 0; i < sectionAdapters.size(); i++) {
            SectionAdapter adapter = sectionAdapters.get(i);
            adapter.setParent(this);
            sectionOffsets[i] = sum;
            sum += adapter.getItemCount();
        }

        itemCount = sum;
    }

    /**
     * Example: the first section asking for type 0 gets global 0, a second section asking for type
     * 0 gets global 1, and the first section asking for type 5 gets global 2. The index into
     * viewTypeOwners and globalTypeToLocalType is the global type.
     */
    private int convertLocalTypeToGlobalType(SectionAdapter sectionAdapter, int type) {
        Map<Integer, Integer> sectionTypes = sectionLocalTypeToGlobalType.get(sectionAdapter);

        if (sectionTypes == null) {
            sectionTypes = new HashMap<>();
            sectionLocalTypeToGlobalType.put(sectionAdapter, sectionTypes);
        }

        Integer globalType = sectionTypes.get(type);

        if (globalType == null) {
            viewTypeOwners.add(sectionAdapter);
            globalType = viewTypeOwners.size() - 1;
            sectionTypes.put(type, globalType);
            globalTypeToLocalType.add(type);
        }

        return globalType;
    }

    private int getSectionForPosition(int position) {
        int i = 0;
        // A linear scan returns the last section whose offset is not above the position. With
        // offsets [0,3,3,7], position 3 returns 2, skipping the empty section 1; position 9
        // returns 3, and a negative position returns -1.
        while (i < sectionOffsets.length && position >= sectionOffsets[i]) {
            i++;
        }

        return i - 1;
    }

    private int getSectionPosition(int section, int position) {
        return position - sectionOffsets[section];
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        int sectionPosition = getSectionPosition(section, position);
        SectionAdapter adapter = sectionAdapters.get(section);
        return convertLocalTypeToGlobalType(adapter, adapter.getItemViewType(sectionPosition));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewTypeOwners.get(viewType).onCreateViewHolder(parent, globalTypeToLocalType.get(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = getSectionForPosition(position);
        SectionAdapter adapter = sectionAdapters.get(section);
        adapter.onBindViewHolder(holder, position - sectionOffsets[section]);
    }

    public void notifyItemCountChanged() {
        itemCountValid = false;
    }

    public void notifySectionItemRangeInserted(SectionAdapter adapter, int positionStart, int itemCount) {
        // Offsets are recomputed before translating, so the new layout of sections is used; an
        // adapter not in the list gives index -1 and the array access throws.
        computeCountAndOffsets();
        int index = sectionAdapters.indexOf(adapter);
        notifyItemRangeInserted(sectionOffsets[index] + positionStart, itemCount);
    }

    public void notifySectionItemRangeRemoved(SectionAdapter adapter, int positionStart, int itemCount) {
        computeCountAndOffsets();
        int index = sectionAdapters.indexOf(adapter);
        notifyItemRangeRemoved(sectionOffsets[index] + positionStart, itemCount);
    }

    public void notifySectionItemChanged(SectionAdapter adapter, int position) {
        // No recompute is done here, because a change does not alter any count.
        int index = sectionAdapters.indexOf(adapter);
        notifyItemChanged(sectionOffsets[index] + position);
    }

    @Override
    public int getItemCount() {
        // The cache is rebuilt lazily after notifyItemCountChanged.
        if (!itemCountValid) {
            computeCountAndOffsets();
            itemCountValid = true;
        }

        return itemCount;
    }
}
