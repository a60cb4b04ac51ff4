/*
 * Binary search over an ascending int array: low and high bound the part still to search, and each
 * probe at their midpoint halves it until the key is found or nothing is left.
 */
package org.zaldedex.util;

/**
 * 查找
 *
 */
public class Search {

    public Search() {
    }

    /**
     * 二分查找
     * @param arr 已排序的数组
     * @param key 搜索关键字 
     * @return 搜索到返回下标,没找到返回-1
     */
    public static int binarySearch(int arr[], int key) {
        int middle = 0;
        int low = 0;
        int high = arr.length - 1;
        while (low <= high) {
            middle = (low + high) / 2;
            if (arr[middle] == key) {
                return middle;
            } else if (arr[middle] > key) {
                high = middle - 1;
            } else {
                low = middle + 1;
            }
        }
        // Reached once low passes high; an empty array starts with high at -1 and lands here at
        // once.
        return -1;
    }
    
}
