// Stand-in for SmartRefreshLayout 1.x's kernel interface (shipped under the shortened package m51): what moves a header or footer.
package m51

interface h_2
