/*
 * Holds two integer paging settings, count per page and pagination size, and prints them for
 * logging.
 */
package com.sybenex.nc2sdk.api;

public class Pagination {
	public int countPerPage;
	public int paginationSize;

	@Override
	public String toString() {
		return "Pagination{" +
			"countPerPage=" + countPerPage +
			", paginationSize=" + paginationSize +
			'}';
	}
}
