// Stand-in for the MagicIndicator library's pager title view interface (renamed): the tab title
// at index is told that it became selected (c) or deselected (a), out of totalCount tabs.
package d.d.a.a.e.c.a;

public interface d_2 {
    void c(int index, int totalCount);

    void a(int index, int totalCount);
}
