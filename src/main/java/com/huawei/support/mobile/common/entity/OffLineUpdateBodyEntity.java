/*
 * Holds a list of OffLineUpdateEntity items under the field documentsuffixdos; the setter keeps
 * the caller's list and the getter returns it without copying.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;
import java.util.List;

public class OffLineUpdateBodyEntity implements Serializable {

    private static final long serialVersionUID = 3037274935216816485L;
    
    private List<OffLineUpdateEntity> documentsuffixdos;

    public List<OffLineUpdateEntity> getDocumentsuffixdos() {
        return documentsuffixdos;
    }

    public void setDocumentsuffixdos(List<OffLineUpdateEntity> documentsuffixdos) {
        this.documentsuffixdos = documentsuffixdos;
    }
    
    
}
