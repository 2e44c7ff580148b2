package cc.miterio.bywioi.bo;

/**
 * All fields are text; repeats "0" means run once and time uses the form 14:22.
 */
public class EnergyTimeModel {

	public String id;
	public String repeats;//重复模式   0表示只执行一次，
	public String time;// 定时时间  14:22
	public String status;//开关状态 0关灯，1 开灯

}
