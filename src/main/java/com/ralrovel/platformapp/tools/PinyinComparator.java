/*
 * Orders CityPojo objects by their pinyin strings, so that sorting a list puts the cities in
 * alphabetical order.
 */
package com.ralrovel.platformapp.tools;

import com.ralrovel.platformapp.pojo.CityPojo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CityPojo> {

	public int compare(CityPojo o1, CityPojo o2) {
		// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序  
        return o1.getPinyin().compareTo(o2.getPinyin());  

	}

}
