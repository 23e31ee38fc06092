/*
 * Text helpers for HTML strings: stripping tags, escaping characters to entities and back, mapping
 * line breaks to and from "<br/>" and "<br>", trimming, and small rewrites of tag and URL text.
 * Each method is static, and nearly all start with a StringUtils.isBlank check. Some then return
 * "" and others return the input itself. Most substitutions go through replaceAll, a literal
 * (non-regex) replacer that skips past each inserted text. escapeHtmlExt chains escapeHtml and
 * then breakLine, and parseHtml turns most of the entities escapeChar produces back into
 * characters.
 */
package com.huawei.hedex.mobile.common.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HtmlUtils
{
    private static final String TAG = HtmlUtils.class.getSimpleName();
    
    /**
     * Strips markup in two regex passes: first every complete "<...>" tag, then any "<" with the
     * non-">" characters after it that never reach a closing bracket. For "a<b>c</b><i" the first
     * pass gives "ac<i" and the second gives "ac". Entities such as "&amp;" stay encoded. Blank
     * input yields "", and so does a PatternSyntaxException, which is logged.
     */
    public static String Html2Text(String inputString)
    {
        String htmlStr = null;
        
        if (StringUtils.isBlank(inputString))
        {
            htmlStr = "";
        }
        else
        {
            try
            {
                htmlStr = inputString; // 含html标签的字符串
                String textStr = "";
                Pattern p_script;
                Matcher m_script;
                
                Pattern p_html;
                Matcher m_html;
                
                String regEx_script = "<[^>]+>"; // 定义HTML标签的正则表达式
                p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
                m_script = p_script.matcher(htmlStr);
                
                htmlStr = m_script.replaceAll(""); // 过滤html标签
                
                String regEx_html = "<[^>]+"; // 定义未闭合HTML标签的正则表达式
                p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
                m_html = p_html.matcher(htmlStr);
                
                htmlStr = m_html.replaceAll(""); // 过滤html标签
                textStr = htmlStr;
                return textStr;
            }
            catch (PatternSyntaxException e)
            {
                Debug.e(TAG, "Html2Text: " + e);
                htmlStr = "";
            }
        }
        
        return htmlStr;
    }
    
    /**
     * Maps one character to its entity and returns any other character unchanged. A space becomes
     * "&nbsp;", so escaped text keeps runs of spaces.
     */
    private static String escapeChar(char c)
    {
        String s = String.valueOf(c);
        switch (c)
        {
            case ' ':
                s = "&nbsp;";
                break;
            case '"':
                s = "&quot;";
                break;
            case '&':
                s = "&amp;";
                break;
            case '<':
                s = "&lt;";
                break;
            case '>':
                s = "&gt;";
                break;
            case '\'':
                s = "&#39;";
                break;
            case '%':
                s = "&#37;";
                break;
            case '(':
                s = "&#40;";
                break;
            case ')':
                s = "&#41;";
                break;
            case '+':
                s = "&#43;";
                break;
            case ';':
                s = "&#59;";
                break;
        }
        return s;
    }
    
    /**
     * Turns each "<br/>" back into "\r\n"; blank input yields "".
     */
    public static String addBreakLine(String str)
    {
        if (StringUtils.isBlank(str))
        {
            return "";
        }
        
        String result = replaceAll(str, "<br/>", "\r\n");
        result = replaceAll(result, "<br/>", "\r");
        result = replaceAll(result, "<br/>", "\n");
        return result;
    }
    
    /**
     * The "\r\n" pass must run before the lone "\r" and "\n" passes, so a Windows line end becomes
     * one "<br/>" rather than two: "a\r\nb" gives "a<br/>b". Blank input yields "".
     */
    public static String breakLine(String str)
    {
        if (StringUtils.isBlank(str))
        {
            return "";
        }
        
        String result = replaceAll(str, "\r\n", "<br/>");
        result = replaceAll(result, "\r", "<br/>");
        result = replaceAll(result, "\n", "<br/>");
        return result;
    }
    
    /**
     * Replaces every '+' with "%20", so "a+b" becomes "a%20b". The buffer starts at the input
     * length and grows as each '+' adds two characters.
     */
    public static String changeBlank(String html)
    {
        if (StringUtils.isBlank(html))
        {
            return "";
        }
        else
        {
            StringBuffer sb = new StringBuffer(html.length());
            for (int i = 0; i < html.length(); i++)
            {
                switch (html.charAt(i))
                {
                    case '+':
                        sb.append("%20");
                        break;
                    default:
                        sb.append(html.charAt(i));
                        break;
                }
            }
            return sb.toString();
        }
    }
    
    /**
     * Runs each character through escapeChar, so "a<b" becomes "a&lt;b". Line-break characters
     * pass through unchanged.
     */
    public static String escapeHtml(String html)
    {
        if (StringUtils.isBlank(html))
        {
            return "";
        }
        else
        {
            StringBuffer sb = new StringBuffer(html.length());
            for (int i = 0; i < html.length(); i++)
            {
                sb.append(escapeChar(html.charAt(i)));
            }
            return sb.toString();
        }
    }
    
    /**
     * Escaping must run first: in the other order the inserted "<br/>" tags would themselves
     * become "&lt;br/&gt;". escapeChar leaves '\r' and '\n' alone, so breakLine still finds them.
     */
    public static String escapeHtmlExt(String str)
    {
        if (StringUtils.isBlank(str))
        {
            return "";
        }
        
        return breakLine(escapeHtml(str));
    }
    
    /**
     * Returns false for any string StringUtils.isBlank accepts; the trim helpers use it as their
     * guard.
     */
    public static boolean hasLength(String str)
    {
        if (StringUtils.isBlank(str))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * String.replaceAll takes a regex, but "<img" has no special characters, so it matches
     * literally and case-sensitively, and "<IMG" is not hidden. Blank input comes back as given,
     * not as "".
     */
    public static String hideImgTag(String html)
    {
        if (StringUtils.isBlank(html))
        {
            return html;
        }
        return html.replaceAll("<img", "<img style=\"display:none\"");
    }
    
    /**
     * Same rewrite as hideImgTag, for "<object" tags.
     */
    public static String hideObjectTag(String html)
    {
        if (StringUtils.isBlank(html))
        {
            return html;
        }
        return html.replaceAll("<object", "<object style=\"display:none\"");
        
    }
    
    public static String optainRedirectUrl(String url)
    {
        if (StringUtils.isBlank(url))
        {
            return url;
        }
        
        if (url.indexOf("redirect=") != -1)
        {
            String u = url.substring(url.indexOf("redirect=") + "redirect=".length());
            if (!StringUtils.isBlank(u))
            {
                if (u.indexOf("&") != -1)
                {
                    url = u.substring(0, u.indexOf("&"));
                }
                else
                {
                    url = u;
                }
            }
        }
        
        return url;
    }
    
    /**
     * Because "&amp;" is decoded first, a double-escaped "&amp;lt;" ends up as "<". Each "<br>"
     * becomes "\r\n".
     */
    public static String parseHtml(String html)
    {
        if (StringUtils.isBlank(html))
        {
            return "";
        }
        
        String str = replaceAll(html, "&amp;", "&");
        str = replaceAll(str, "&lt;", "<");
        str = replaceAll(str, "&gt;", ">");
        str = replaceAll(str, "&apos;", "'");
        str = replaceAll(str, "&quot;", "\"");
        str = replaceAll(str, "<br>", "\r\n");
        str = replaceAll(str, "<br>", "\r");
        str = replaceAll(str, "<br>", "\n");
        // Decoding "&nbsp;" reverses escapeChar's space mapping, so text passed through escapeHtml
        // gets its runs of spaces back.
        str = replaceAll(str, "&nbsp;", " ");
        str = replaceAll(str, "&#39;", "'");
        str = replaceAll(str, "&#37;", "%");
        str = replaceAll(str, "&#40;", "(");
        str = replaceAll(str, "&#41;", ")");
        str = replaceAll(str, "&#43;", "+");
        str = replaceAll(str, "&#34;", "\"");
        str = replaceAll(str, "&#60;", "<");
        str = replaceAll(str, "&#62;", ">");
        
        return str.toString();
    }
    
    /**
     * Each pass takes the first "<a href=" and the next ">" after it, then replaces every copy of
     * that exact opening tag with a bare "<a>", so '<a href="x">t</a>' becomes "<a>t</a>". The
     * inserted "<a>" never contains the search tag, so each pass lowers the count and the loop
     * ends. It also stops early when a tag has no ">". Only the lowercase form with a single space
     * is matched.
     */
    public static String removeHrefInATag(String html)
    {
        
        if (StringUtils.isBlank(html))
        {
            return html;
        }
        
        String tag = "<a href=";
        int startindex = 0;
        int endindex = 0;
        
        do
        {
            startindex = html.indexOf(tag);
            if (startindex != -1)
            {
                endindex = html.indexOf(">", startindex);
                if (endindex != -1)
                {
                    html = html.replace(html.substring(startindex, endindex + 1), "<a>");
                }
                else
                {
                    // 标签未闭合，无法继续处理
                    break;
                }
            }
        } while (startindex != -1);
        
        return html;
    }
    
    /**
     * Works on a StringBuilder, so sub is matched literally and not as a regex. After each insert
     * the scan resumes past the inserted text, so new text containing sub is not rescanned:
     * replacing "a" with "aa" in "ab" gives "aab" and ends. The input is returned unchanged when
     * str or sub is blank or when with is null; an empty with deletes each match.
     */
    public static String replaceAll(String str, String sub, String with)
    {
        if (StringUtils.isBlank(str) || StringUtils.isBlank(sub) || with == null)
        {
            return str;
        }
        
        int start = 0;
        StringBuilder sb = new StringBuilder(str);
        
        int lengthBefore = sub.length();
        int lengthAfter = with.length();
        
        while ((start = sb.indexOf(sub, start)) != -1)
        {
            sb.delete(start, start + lengthBefore);
            sb.insert(start, with);
            start += lengthAfter;
        }
        
        return sb.toString();
    }
    
    /**
     * Drops leading characters that Character.isWhitespace accepts, so "  ab " becomes "ab ".
     * Strings that hasLength rejects come back as given, and input that String.trim empties
     * becomes "".
     */
    public static String trimLeft(String str)
    {
        int end;
        String value;
        if (!hasLength(str))
        {
            return str;
        }
        
        if (str.trim().length() == 0)
        {
            return "";
        }
        
        value = str;
        
        end = 0;
        while (end < value.length() && Character.isWhitespace(value.charAt(end)))
        {
            end++;
        }
        
        if (end != 0)
        {
            str = value.substring(end);
        }
        
        return str;
    }
    
    /**
     * Walks start back from the last index past whitespace and keeps everything up to it: for "ab
     * ", start stops at 1 and the result is "ab". The guards are the same as in trimLeft.
     */
    public static String trimRight(String str)
    {
        int start;
        String value;
        if (!hasLength(str))
        {
            return str;
        }
        
        if (str.trim().length() == 0)
        {
            return "";
        }
        
        value = str;
        
        start = value.length() - 1;
        while (start >= 0 && Character.isWhitespace(value.charAt(start)))
        {
            start--;
        }
        
        if (start != value.length() - 1)
        {
            str = value.substring(0, start + 1);
        }
        
        return str;
    }
    
}
