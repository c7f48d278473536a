/*
 * Stand-in for the search-filter library's FiltersListItemAnimator, which no registry here serves:
 * the RecyclerView item animator of a filtered list, animating rows added, removed, moved and
 * changed when the filter changes.
 */
package com.yalantis.filter.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class FiltersListItemAnimator extends DefaultItemAnimator {
}
