package cn.com.prinofen.view.pinnedheader;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * Sections of a sorted list from its section titles and the number of rows in each. offset is
 * added to every position (the list's header rows).
 */
public class ContactsSectionIndexer implements SectionIndexer {

    private final String[] mSections;
    private final int[] mPositions;
    private final int mCount;

    public ContactsSectionIndexer(String[] sections, int[] counts, int offset) {
        if (sections == null || counts == null || sections.length != counts.length) {
            throw new IllegalArgumentException("sections and counts must have the same length");
        }
        mSections = sections;
        mPositions = new int[counts.length];
        int position = offset;
        for (int i = 0; i < counts.length; i++) {
            if (TextUtils.isEmpty(mSections[i])) {
                mSections[i] = " ";
            }
            mPositions[i] = position;
            position += counts[i];
        }
        mCount = position;
    }

    @Override
    public Object[] getSections() {
        return mSections;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= mSections.length) {
            return -1;
        }
        return mPositions[section];
    }

    /**
     * Position of the first row of the section with this title, or -1 without such a section.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < mSections.length; i++) {
            if (mSections[i].equals(section)) {
                return mPositions[i];
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= mCount) {
            return -1;
        }
        int index = Arrays.binarySearch(mPositions, position);
        // Sections with no rows share a position; binarySearch may land on any of them, so the
        // last one of the run is the section that holds the row.
        if (index >= 0) {
            while (index + 1 < mPositions.length && mPositions[index + 1] == position) {
                index++;
            }
            return index;
        }
        return -index - 2;
    }
}
