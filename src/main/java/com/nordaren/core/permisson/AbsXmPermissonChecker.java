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
     * @return true if this checker and every checker after it allow the action, else false
     */
    public boolean check(XmPermission xp){
        if(!exec(xp)){
            return false;
        }else{
            // Calls check on the next checker, so every chained checker is consulted.
            return (mNext!=null) ? mNext.check(xp) : true;
        }
    }

    /**
     * @return true if the action is allowed, else false
     */
    protected abstract boolean exec(XmPermission xp);
}
