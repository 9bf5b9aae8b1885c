// Stand-in for SmartRefreshLayout 1.x's layout interface (shipped under the shortened package m51): the refresh layout as its header and footer see it.
package m51

interface i_2
