/*
 * Comparator plus a runnable demo for the room-then-pinyin ordering. Rooms named "#" are treated
 * as "a", and ties fall back to the pinyin name. main sorts a fixed sample list and prints it.
 */
package cc.miterio.bywioi.mainframe.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按照房间首字母拼音大写升序排列
 * 按照设备名称  首字母大写顺序排序
 */
public class DeviceNameComparetorEx implements Comparator<DeviceNameComparetorEx.Person>{

	@Override
	public int compare(Person o1, Person o2) {
		String rn0="";
		if ("#".equals(o1.roomName)) {
			rn0 = "a";
		}else {
			rn0 = o1.roomName;
		}
		String rn1 ="";
		if ("#".equals(o2.roomName)) {
			rn1 = "a";
		}else {
			rn1 = o2.roomName;
		}
		// Both keys use plain String.compareTo, so "kongtiao12" sorts before "kongtiao4" because
		// '1' precedes '4'.
		return rn0.compareTo(rn1)!=0?rn0.compareTo(rn1):o1.piny.compareTo(o2.piny);

	}

	public static void main(String[] args)
	{
		List<Person> list =new ArrayList<Person>();
		list.add(new Person("空调1","#","kongtiao1"));
		list.add(new Person("窗户","#","changhu"));
		list.add(new Person("空调2","#","kongtiao2"));
		list.add(new Person("空调3","S","kongtiao3"));
		list.add(new Person("空调4","A","kongtiao4"));
		list.add(new Person("空调5","#","kongtiao5"));
		list.add(new Person("门禁","#","menjin"));
		list.add(new Person("红外","#","hongwai"));
		list.add(new Person("空调12","A","kongtiao12"));
		list.add(new Person("空调12","D","kongtiao12"));
		list.add(new Person("空调12","S","kongtiao12"));
		list.add(new Person("空调12","S","kongtiao12"));
		list.add(new Person("空调13","#","kongtiao13"));
		list.add(new Person("阿里巴巴","#","alibaba"));
		list.add(new Person("空调15","S","kongtiao15"));
		list.add(new Person("空调16","#","kongtiao16"));
		list.add(new Person("空调1","#","kongtiao1"));

		DeviceNameComparetorEx obj= new DeviceNameComparetorEx();
		// Collections.sort is stable, so the two identical S entries keep their order. The printed
		// order is rooms A, D and S, then every "#" room, since "a" follows uppercase letters.
		Collections.sort(list,obj);

		for(Person p:list)
		{
			System.out.println(p.toString());
		}

	}


	public static class  Person
	{
		String name;
		//房间首字母拼音
		String roomName;
		//拼音名称
		String piny;
		@Override
		public String toString() {
			return "Person{" +
					"name='" + name + '\'' +
					", roomName='" + roomName + '\'' +
					", piny='" + piny + '\'' +
					'}';
		}
		/**
		 * The third argument becomes the pinyin sort key; the display name takes no part in
		 * comparison.
		 */
		public Person(String name,String roomName,String pingy)
		{
			this.name = name;
			this.roomName = roomName;
			this.piny = pingy;
		}
	}
}
