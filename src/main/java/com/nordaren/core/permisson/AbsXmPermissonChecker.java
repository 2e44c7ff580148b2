package com.nordaren.core.permisson;

public abstract class AbsXmPermissonChecker {

    private AbsXmPermissonChecker mNext = null;

    public AbsXmPermissonChecker(){

    }

    /**
     * Links this checker to the next one and returns that next checker, so calls can be chained to
     * build a list.
     */
    public AbsXmPermissonChecker setNextChecker(AbsXmPermissonChecker chk){
        mNext = chk;
        return mNext;
    }

    /**
     * @return true if this checker and the next one allow the action, else false
     */
    public boolean check(XmPermission xp){
        if(!exec(xp)){
            return false;
        }else{
            // Calls exec, not check, on the next checker, so only two checkers are consulted even
            // if more are chained.
            return (mNext!=null) ? mNext.exec(xp) : true;
        }
    }

    /**
     * @return true if the action is allowed, else false
     */
    protected abstract boolean exec(XmPermission xp);
}
