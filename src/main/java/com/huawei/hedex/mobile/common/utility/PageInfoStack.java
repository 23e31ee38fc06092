/*
 * Keeps one process-wide stack of visited pages, either activities or HTML pages, with the newest
 * entry at index 0. A push records the class name, a SHA-256 value from SecurityUtil, the type and
 * a short name, unless the name was registered with addFilterPage. A pop removes every entry
 * matching both name and type. getCurrentPageInfo reads the top entry, and getLastPageInfo reads
 * the entry pushed just before a named one. All list and map access locks on PageInfo.class, while
 * creating the singleton locks on lock.
 */
package com.huawei.hedex.mobile.common.utility;

import com.huawei.hedex.mobile.common.utility.security.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PageInfoStack
{
    
    private static PageInfoStack instance = null;
    
    private static final Object lock = new Object();
    
    /**
     * Newest page first; duplicates are allowed, because pushing a name already present adds
     * another entry.
     */
    List<PageInfo> pageInfos = new ArrayList<PageInfo>();
    
    /**
     * Names registered here are never pushed. Lookup is an exact, case-sensitive key match, unlike
     * the case-insensitive comparisons used for removal and search.
     */
    HashMap<String, String> filterPages = new HashMap<String, String>();
    
    public static class PageType
    {
        public static final String ACTIVITY = "activity";
        
        public static final String HTML = "html";
    }
    
    public static class PageInfo
    {
        public String className;
        
        public String simpleName;
        
        public String valSHA256;
        
        public String type;
        
    }
    
    private PageInfoStack()
    {
    }
    
    private static PageInfoStack getSingleton()
    {
        
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new PageInfoStack();
                return instance;
            }
            else
            {
                return instance;
            }
        }
        
    }
    
    private String getHtmlSimpleName(String _name)
    {
        String result;
        
        // Takes the text between the last '/' and the last '.'. Example: "pages/help.html" has '/'
        // at 5 and '.' at 10, giving "help". A name without '/' gives index 0 and results in "",
        // and so does "a.b/c", where the dot comes before the slash.
        int index = _name.lastIndexOf("/") + 1;
        int androidFlagIndex = _name.lastIndexOf(".");
        if (index < androidFlagIndex && index < _name.length() && index > 0)
        {
            if (androidFlagIndex < _name.length() && androidFlagIndex > 0)
            {
                result = _name.substring(index, androidFlagIndex);
            }
            else
            {
                result = "";
            }
            
        }
        else
        {
            result = "";
        }
        
        return result;
    }
    
    private void addPage(String _className, String _type)
    {
        synchronized (PageInfo.class)
        {
            // Skips only names registered through addFilterPage; containsPage reads filterPages,
            // not the stack itself.
            if (containsPage(_className))
            {
                // do nothing
            }
            else
            {
                PageInfo pageInfo = new PageInfo();
                
                pageInfo.className = _className;
                
                pageInfo.valSHA256 = SecurityUtil.hashSHA256(_className);
                
                pageInfo.type = _type;
                
                if (StringUtils.equalsIgnoreCase(_type, PageType.HTML))
                {
                    pageInfo.simpleName = getHtmlSimpleName(pageInfo.className);
                }
                else
                {
                    pageInfo.simpleName = getSimpleName(pageInfo.className);
                }
                // Inserting at 0 keeps the newest page on top.
                pageInfos.add(0, pageInfo);
            }
            
        }
        
    }
    
    private PageInfo getTopPage()
    {
        synchronized (PageInfo.class)
        {
            // On an empty stack, get(0) throws IndexOutOfBoundsException.
            return pageInfos.get(0);
        }
    }
    
    private String getSimpleName(String _className)
    {
        String result;
        // Example: "com.x.MainActivity" gives "MainActivity". A name without a dot, or one ending
        // in a dot, gives "".
        int index = _className.lastIndexOf(".") + 1;
        if (index < _className.length() && index > 0)
        {
            result = _className.substring(index);
        }
        else
        {
            result = "";
        }
        return result;
    }
    
    private void removePage(String _className, String _type)
    {
        synchronized (PageInfo.class)
        {
            // Removes every matching entry, not just the top one, comparing both name and type
            // without regard to case.
            Iterator<PageInfo> iterator = pageInfos.iterator();
            while (iterator.hasNext())
            {
                PageInfo pageInfo = iterator.next();
                if (StringUtils.equalsIgnoreCase(pageInfo.className, _className)
                        && StringUtils.equalsIgnoreCase(pageInfo.type, _type))
                {
                    iterator.remove();
                }
            }
        }
    }
    
    private void putFilterPage(String _className)
    {
        synchronized (PageInfo.class)
        {
            filterPages.put(_className, _className);
        }
    }
    
    private boolean containsPage(String _className)
    {
        synchronized (PageInfo.class)
        {
            return filterPages.get(_className) != null;
        }
    }
    
    // 返回给定页面之后的一个页面；找不到给定页面时返回最后检查的页面
    private PageInfo findPreviousPage(String _className)
    {
        // A blank name gives null.
        int index = -1;
        if (StringUtils.isBlank(_className))
        {
            return null;
        }
        synchronized (PageInfo.class)
        {
            int length = pageInfos.size();
            
            PageInfo pageInfo = null;
            // Because index 0 is newest, the entry at i + 1 was pushed before the match. Example:
            // with stack [C, B, A], "C" gives B and "A" gives null.
            for (int i = 0; i < length; i++)
            {
                pageInfo = pageInfos.get(i);
                if (pageInfo != null && StringUtils.equalsIgnoreCase(pageInfo.className, _className))
                {
                    index = i + 1;
                    if (index < length)
                    {
                        pageInfo = pageInfos.get(index);
                    }
                    else
                    {
                        pageInfo = null;
                    }
                    break;
                }
            }
            return pageInfo;
        }
    }
    
    public static PageInfoStack getInstance()
    {
        return getSingleton();
    }
    
    public void addFilterPage(String _className)
    {
        putFilterPage(_className);
    }
    
    public PageInfo findByPageId(String _className)
    {
        synchronized (PageInfo.class)
        {
            // Returns the newest entry whose name matches without regard to case, whatever its
            // type; null when none matches.
            for (PageInfo pageInfo : pageInfos)
            {
                if (StringUtils.equalsIgnoreCase(pageInfo.className, _className))
                {
                    return pageInfo;
                }
            }
            
            return null;
        }
    }
    
    public PageInfo getCurrentPageInfo()
    {
        return getTopPage();
    }
    
    public PageInfo getLastPageInfo(String className)
    {
        return findPreviousPage(className);
    }
    
    public void popPage(String className, String type)
    {
        removePage(className, type);
    }
    
    public void popPageActivity(String className)
    {
        popPage(className, PageType.ACTIVITY);
    }
    
    public void popPageHtml(String className)
    {
        popPage(className, PageType.HTML);
        
    }
    
    public void pushPage(String _className, String _type)
    {
        addPage(_className, _type);
    }
    
    public void pushPageActivity(String _className)
    {
        pushPage(_className, PageType.ACTIVITY);
    }
    
    public void pushPageHtml(String _className)
    {
        pushPage(_className, PageType.HTML);
        
    }
    
}
