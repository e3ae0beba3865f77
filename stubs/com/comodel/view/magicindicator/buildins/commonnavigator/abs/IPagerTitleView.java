// Stand-in for the MagicIndicator library's pager title view interface: the tab title at index is
// told that it became selected or deselected, out of totalCount tabs.
package com.comodel.view.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's interface also declares onLeave and onEnter; this one has only these two.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
