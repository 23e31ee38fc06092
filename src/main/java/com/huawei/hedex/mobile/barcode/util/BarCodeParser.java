package com.huawei.hedex.mobile.barcode.util;

import android.util.Log;

import com.huawei.hedex.mobile.barcode.entity.HW2DCodeEntity;
import com.huawei.hedex.mobile.barcode.entity.HW2DPackageEntity;
import com.huawei.hedex.mobile.barcode.entity.HW2DPartEntity;
import com.huawei.hedex.mobile.barcode.entity.HW2DProductEntity;
import com.huawei.hedex.mobile.barcode.entity.HWBaseCodeEntity;

import java.util.HashMap;
import java.util.Map;

public class BarCodeParser {
    
    /** 非法字符正则表达式 */
    public static final String REGEX_SN = "[^ -~\u00a0-\u00be\u2e80-\ua4cf\uf900-\ufaff\ufe30-\ufe4f\uff00-\uffef\u0080-\u009f\u2000-\u201f\u2022\u2026\u20ac\r\n]";
    
    /** 结束符 */
    private static final String endMarker = String.valueOf((char)0x1E) + (char)0x04;
    
    /***************************************************************
     * 解析码标字段
     **************************************************************/
    private static HW2DCodeEntity parseCodeFields(String[] codeFields) {
        HW2DCodeEntity code2DEntity = new HW2DCodeEntity();
        // hasPCode makes field order decide where "1P" goes: with P"X1" before 1P"Y2", code is X1
        // and companyModel Y2; with 1P first, code becomes Y2 and is then overwritten by X1,
        // leaving companyModel unset.
        boolean hasPCode = false;
        
        // Each prefix test is indexOf(...) == 0, i.e. a startsWith check, and the first matching
        // branch wins. Multi-character prefixes never clash with one-letter ones because their
        // first characters differ. Fields starting with "06" are dropped, and unmatched fields are
        // kept whole in the extension list.
        for (String entry : codeFields) {
            if (entry.indexOf("06") == 0) {
                // 标识符
                // 不做为一维解析，不录入
            } else if (entry.indexOf("S") == 0) {
                // 序列号
                code2DEntity.setSn(stripInvalidChars(entry.substring(1)));
            } else if (entry.indexOf("V") == 0) {
                // 厂商代码
                code2DEntity.setVendorCode(stripInvalidChars(entry.substring(1)));
            } else if (entry.indexOf("P") == 0) {
                // 厂商型号
                code2DEntity.setCode(stripInvalidChars(entry.substring(1)));
                hasPCode = true;
            } else if (entry.indexOf("1P") == 0) {
                // 公司型号
                if(hasPCode ){
                    code2DEntity.setCompanyModel(stripInvalidChars(entry.substring(2)));
                }else{
                    code2DEntity.setCode(stripInvalidChars(entry.substring(2)));
                }
                
            } else if (entry.indexOf("2P") == 0) {
                // 版本号
                code2DEntity.setCodeRev(stripInvalidChars(entry.substring(2)));
            } else if (entry.indexOf("18V") == 0) {
                // 二维码标识符
                code2DEntity.setCompanyIdentifier(stripInvalidChars(entry.substring(3)));
            } else if (entry.indexOf("4L") == 0) {
                // 生产地
                code2DEntity.setOrigin(stripInvalidChars(entry.substring(2)));
            } else if (entry.indexOf("1T") == 0) {
                // 流水号
                code2DEntity.setBatch(stripInvalidChars(entry.substring(2)));
            } else if (entry.indexOf("Q") == 0) {
                // 数量
                code2DEntity.setQuantity(stripInvalidChars(entry.substring(1)));
            }else {
                // 其它扩展字段
                code2DEntity.getExtandInfos().add(stripInvalidChars( entry));
            }
        }
        return code2DEntity;
    }
    
    /***************************************************************
     * 解析码制
     **************************************************************/
    private static HWBaseCodeEntity parseSingleCode(String content) {
        HW2DCodeEntity code2DEntity = new HW2DCodeEntity();
        // sn is preset to the whole stripped content, so a string matching no branch still yields
        // an entity with only sn set; only the S...1P branch replaces it.
        code2DEntity.setSn(stripInvalidChars(content));
        // Branch order matters because prefixes overlap: a "09" or "19" string of exactly 20
        // characters is taken by the second branch, and only other lengths reach the later "09"
        // and "19" branches. "0312345678901234" (16 chars) gives code "03" + "031234" =
        // "03031234"; "21ABCDEFGH0123456789" gives code "ABCDEFGH".
        if ((content.indexOf("02") == 0 || content.indexOf("03") == 0) && content.length() == 16) {
            // 有型号无序列号的码
            code2DEntity.setCode("03" + content.substring(0, 6));
        } else if ((content.indexOf("21") == 0 || content.indexOf("09") == 0 || content.indexOf("19") == 0) && content.length() == 20) {
            // 有型号有序列号的条码
            code2DEntity.setCode(content.substring(2, 10));
        } else if (content.indexOf("09") == 0 && content.length() != 20) {
            // QRCode码制：09开头，以"/"分隔
            String[] tmpCodes = content.split("/");
            // split drops trailing empty strings, so "09ABC/" gives one part and only sn is set.
            // "09ABC/R1" gives code "ABC", and "09ABC/R1/X" also gives codeRev "R1"; substring(2)
            // removes the "09".
            if (tmpCodes.length > 2) {
                code2DEntity.setCode(tmpCodes[0].substring(2));
                code2DEntity.setCodeRev(tmpCodes[1]);
            } else if (tmpCodes.length == 2) {
                code2DEntity.setCode(tmpCodes[0].substring(2));
            }
        } else if (content.indexOf("P") == 0 && content.length() != 19) {
            // QRCode码制：P开头，以"/"分隔
            String[] tmpCodes = content.split("/");
            // Same handling as the "09" branch, except that substring(1) removes the single "P".
            if (tmpCodes.length > 2) {
                code2DEntity.setCode(tmpCodes[0].substring(1));
                code2DEntity.setCodeRev(tmpCodes[1]);
            } else if (tmpCodes.length == 2) {
                code2DEntity.setCode(tmpCodes[0].substring(1));
            }
        } else if (content.indexOf("P") == 0 && content.length() == 19) {
            // 条码优化：P开头，长度为19
            code2DEntity.setCode(content.substring(1, 9));
        } else if (content.indexOf("S") == 0 && content.contains("1P") && content.length() > 20) {
            // S开头，包含1P的码
            code2DEntity.setSn(content.substring(1, content.indexOf("1P")));
            // indexOf("/") finds the first slash. When it lies after "1P",
            // "S0123456789AB1PCODE123/A1" gives sn "0123456789AB", code "CODE123" and codeRev
            // "A1". With no slash, or a slash before "1P", everything after "1P" becomes the code.
            if (content.indexOf("/") > content.indexOf("1P")) {
                code2DEntity.setCode(content.substring(content.indexOf("1P") + 2, content.indexOf("/")));
                code2DEntity.setCodeRev(content.substring(content.indexOf("/") + 1));
            } else {
                code2DEntity.setCode(content.substring(content.indexOf("1P") + 2));
            }
        } else if (content.indexOf("29") == 0 && content.length() == 25) {
            // 29开头，长度为25的码
            code2DEntity.setCode(content.substring(2, 10));
        }  else if (content.indexOf("39") == 0 && content.length() == 30) {
            // 39开头，长度为30的码
            code2DEntity.setCode(content.substring(2, 10));
        } else if (content.indexOf("19") == 0 && content.length() > 20) {
            // 19开头，长度大于20，以"/"分隔
            String[] tmpCodes = content.split("/");
            // Only strings longer than 20 arrive here, because a 20-character "19" string was
            // taken by the fixed-layout branch above.
            if (tmpCodes.length > 2) {
                code2DEntity.setCode(tmpCodes[0].substring(2));
                code2DEntity.setCodeRev(tmpCodes[1]);
            } else if (tmpCodes.length == 2) {
                code2DEntity.setCode(tmpCodes[0].substring(2));
            }
        }
        // The result is always a new HW2DCodeEntity, never null.
        return code2DEntity;
    }
    
    /****
     * 解析的方法逻辑： 1.循环遍历标签字段 2.识别以”FXX“开头的字段，利用字段的XX开头的值及长度，判断其为1个节点 3.用一个HashMap存放上述的节点,key为XX,值为节点 4.FXX的第3、4码,表示其父节点,需在hashmap中找到其对应的父节点 5.(如未找到，表存在错误) 6.如需找到，则判断其类型,并加入父节点中 7.节点添加完毕后，开始循环节点内的标签，加入节点中。
     * @return root 为Root节点
     ***************************************************************/
    private static HW2DPackageEntity parsePackageTree(String[] codeFields) {
        // Header layout (7 chars): F, node id at 1-2, parent id at 3-4, type letter P/I/F at 6;
        // hasChild is read from index 5. A parent must come before its children, because links
        // resolve only against nodes already in nodeMap.
        HW2DPackageEntity root = null;
        // nodeRecord is the node whose attribute fields are being filled; it is set to the node
        // just created before the attribute loop, so each non-header field goes to the latest
        // accepted header's node.
        Object nodeRecord = null;
        
        // Keyed by the two-character node id; a repeated id replaces the earlier entry, so later
        // children attach to the newer node.
        Map<String, Object> nodeMap = new HashMap<String, Object>();// 用以形成树结构时的节点匹配
        
        for (int i = 0; i < codeFields.length; i++) {
            String entity = codeFields[i];
            // Non-header fields reaching this point are skipped; normally the attribute loop has
            // already consumed them, and fields following a rejected header are ignored here.
            if (entity.indexOf("F") != 0) {
                continue;
            }
            
            if (entity.length() != 7) {
                Log.w("二维码解析", "循环头异常:" + entity);
                continue;
            }
            
            char type = entity.charAt(6);
            if (type != 'P' && type != 'I' && type != 'F') {
                Log.w("二维码解析", "循环头类型标识异常:" + entity);
                continue;
            }
            
            // 节点数据
            String xx = entity.substring(1, 3);
            // 父节点数据
            String po = entity.substring(3, 5);
            // 是否有子节点
            boolean isHasChild = entity.substring(5, 6).equals("1");
            // 根据类型新建Entity
            Object node = null;
            if (type == 'P') {
                HW2DPackageEntity pkgChild = new HW2DPackageEntity();
                pkgChild.setHasChild(isHasChild);
                node = pkgChild; // 是否有子节点.根据第4个字段
                
            } else if (type == 'I') {
                HW2DProductEntity productChild = new HW2DProductEntity();
                productChild.setHasChild(isHasChild);
                node = productChild; // 是否有子节点.根据第4个字段
                
            } else if (type == 'F') {
                HW2DPartEntity partChild = new HW2DPartEntity();
                node = partChild;
            }
            
            if (node != null) {
                nodeMap.put(xx, node);
            }
            
            // Only a P node with parent "00" becomes root. If several qualify, the last one is
            // returned, and with none the method returns null.
            if (po.equals("00") && node instanceof HW2DPackageEntity) {
                // 根节点
                root = (HW2DPackageEntity)node;
                nodeRecord = node;
            } else {
                // 获取父节点
                Object poEntity = nodeMap.get(po);
                if (poEntity instanceof HW2DPackageEntity && node instanceof HW2DProductEntity) {
                    ((HW2DPackageEntity)poEntity).getChildArray().add((HW2DProductEntity)node);
                } else if (poEntity instanceof HW2DProductEntity && node instanceof HW2DPartEntity) {
                    ((HW2DProductEntity)poEntity).getChildArray().add((HW2DPartEntity)node);
                }
                
                else {
                    Log.w("二维码解析", "节点:" + entity + "父项错误。。");
                    continue;
                }
                
                nodeRecord = node;
            }
            
            boolean hasPrefixP = false;
            // Reads attribute fields up to the next header. Setting i to j - 1 makes the outer i++
            // resume exactly at that header. If no header follows, i is unchanged and the outer
            // loop passes over the remaining non-header fields without effect.
            for (int j = i + 1; j < codeFields.length; j++) {
                entity = codeFields[j];
                if (entity.indexOf("F") == 0) {
                    // 属于下一个节点
                    nodeRecord = node;
                    i = j - 1;
                    break;
                }
                
                // Package nodes read only 3S, 4S, 5S and 18V. 3S and 4S both set the inner id, and
                // 4S and 5S each set sameCatagory, so when several are present the later field
                // wins.
                if (type == 'P') {
                    HW2DPackageEntity pkgC = (HW2DPackageEntity)nodeRecord;
                    if (entity.indexOf("3S") == 0) {
                        pkgC.setInnerPakageId(stripInvalidChars(entity.substring(2)));
                    } else if (entity.indexOf("4S") == 0) {
                        pkgC.setInnerPakageId(stripInvalidChars(entity.substring(2)));
                        pkgC.setSameCatagory(true);
                    } else if (entity.indexOf("5S") == 0) {
                        pkgC.setOuterPakageId(stripInvalidChars(entity.substring(2)));
                        pkgC.setSameCatagory(false);
                    } else if (entity.indexOf("18V") == 0) {
                        pkgC.setCompanyIdentifier(stripInvalidChars(entity.substring(3)));
                    }
                    continue;
                } else if (type == 'I' || type == 'F') {
                    HW2DPartEntity partC = (HW2DPartEntity)nodeRecord;
                    if (entity.indexOf("V") == 0) {
                        partC.setVendorCode(stripInvalidChars(entity.substring(1)));
                    } else if (entity.indexOf("P") == 0) {
                        partC.setCode(stripInvalidChars(entity.substring(1)));
                        // hasPrefixP is reset for each node, so "1P" becomes companyModel only
                        // when a "P" field came earlier in the same node; otherwise it sets the
                        // code.
                        hasPrefixP = true;
                    } else if (entity.indexOf("1P") == 0) {
                    	
                    	// 公司型号
                        if(hasPrefixP){ //有前缀P时
                            partC.setCompanyModel(stripInvalidChars(entity.substring(2)));
                        }else{
                        	partC.setCode(stripInvalidChars(entity.substring(2)));
                        }
                    } else if (entity.indexOf("2P") == 0) {
                        partC.setCodeRev(stripInvalidChars(entity.substring(2)));
                    } else if (entity.indexOf("6Q") == 0) {
                        String chk = stripInvalidChars(entity.substring(2));
                        // For "6Q2/5", current is "2" and total is "5"; a leading slash (index 0)
                        // also leaves both counts unset.
                        int slashIndex = chk.indexOf("/");
                        if (slashIndex > 0) {// 如果没有”／“可能包含乱码，则不处理
                            partC.setCurrentPackageNum(stripInvalidChars(chk.substring(0, slashIndex)));
                            slashIndex++;
                            partC.setTotalPackageNum(stripInvalidChars(chk.substring(slashIndex)));
                        }
                    } else if (entity.indexOf("Q") == 0) {
                        partC.setQuantity(stripInvalidChars(entity.substring(1)));
                    } else if (entity.indexOf("S") == 0) {
                        // Each "S" field appends one serial, so a node can carry several.
                        partC.getSnNoArray().add(stripInvalidChars( entity.substring(1)));
                    } else {
                        // The first character is dropped before storing, whereas parseCodeFields
                        // keeps the whole field in its extension list.
                        partC.getExtandInfos().add(stripInvalidChars( entity.substring(1))); // 其它扩展字段
                    }
                }
            }
        }
        
        return root;
    }
    
    /**
     * REGEX_SN is a negated character class recompiled on each call, so every character outside
     * its listed ranges and CR/LF is removed; input made only of such characters becomes empty.
     */
    private static String stripInvalidChars(String str) {
        return str.replaceAll(BarCodeParser.REGEX_SN, "");
    }
    
    /**
     * codeContent must be non-null. The result is null when a framed payload does not split into
     * the expected shape.
     */
    public static HWBaseCodeEntity parseCodeFromString(String codeContent) {
        HWBaseCodeEntity code2DEntity = null;
        // The end-marker test uses the first occurrence of endMarker, so it passes only when that
        // occurrence ends at the last character; a marker that also appears earlier fails it.
        if (codeContent.indexOf(String.valueOf((char)0x5B) + (char)0x7D + (char)0x3E + (char)0x1E) == 0|| (codeContent.indexOf(endMarker) >= 0 && codeContent.indexOf(endMarker) + endMarker.length() == codeContent.length())) {
            // 以[}>0X1E开头或以0X1E 0X04结尾的为GS1码制
            String[] codeFields = codeContent.split(String.valueOf((char)0x1E));
            // Exactly three parts separated by 0x1E are required. The middle part is split on
            // 0x1D, and three or more fields are needed; otherwise the result stays null.
            if (codeFields.length == 3) {// GS1码制格式[}>0X1E分层,GS分字段(0X1E)
                String[] fields = codeFields[1].split(String.valueOf((char)0x1D));// 包含码标内容,类型,流量码
                // 获取各个字段
                if (fields.length > 2) {
                    // Only the second field decides the format; parsePackageTree receives the
                    // whole array and skips fields before the first header.
                    if (fields[1].indexOf("F01") == 0) {
                        code2DEntity = parsePackageTree(fields);
                    } else {
                        code2DEntity = parseCodeFields(fields);
                    }
                }
            }
            
        }else if (codeContent.indexOf("http://") == 0
                || codeContent.indexOf("https://") == 0
                ||codeContent.indexOf("www.") == 0) {
            //url 
            HW2DCodeEntity code2DUrlEntity = new HW2DCodeEntity();
            code2DEntity = code2DUrlEntity ;
            // The URL is stored unchanged, without stripInvalidChars, and no other field is set.
            code2DUrlEntity.setUrl(codeContent);
        }else {
            // 无PDA模式
            code2DEntity = parseSingleCode(codeContent);
        }
        return code2DEntity;
    }
    
}
