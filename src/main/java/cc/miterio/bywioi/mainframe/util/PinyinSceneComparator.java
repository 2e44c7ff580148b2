package cc.miterio.bywioi.mainframe.util;

import cc.miterio.bywioi.mainframe.model.DeviceTypeEntity;

import java.util.Comparator;

/**
 * Orders the devices and scenes to add to a scene: by first letter ("#" last), then by full
 * pinyin.
 */
public class PinyinSceneComparator implements Comparator<DeviceTypeEntity> {

	private final PinyinNComparator pinyin = new PinyinNComparator();

	@Override
	public int compare(DeviceTypeEntity o1, DeviceTypeEntity o2) {
		// DeviceTypeEntity is a ComparatorModel, so the order is exactly PinyinNComparator's.
		return pinyin.compare(o1, o2);
	}

}
