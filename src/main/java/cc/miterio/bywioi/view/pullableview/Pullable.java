package cc.miterio.bywioi.view.pullableview;

/**
 * 下拉刷新控件的所要实现的接口，View想要下拉刷新就必须实现这个接口 <br/>
 *<br/>
 * 实现这个接口的方法有两个，canPullUp和canPullDown，如果检测到用户的操作满足上拉下拉的条件<br/>
 * ，就会自动的执行上拉或者下拉方法，因此这两个方法主要是判断用户的上拉下拉的操作是否满足执行上拉下拉的条件，<br/>
 * 而且如果子View想要自己控制上拉下拉事件的话，就自己实现这个接口，去更改该方法的返回值即可 <br/>
 */
public interface Pullable {
    /**
     * 判断是否可以上拉
     * 
     * @return true可以上拉, false不可以上拉
     */
    public boolean  canPullUp();

    /**
     * 判断是否可以下拉
     * 
     * @return true可以下拉, false不可以下拉
     */
    public boolean canPullDown();
}
