var path = {"docContent_html":"document.html","productInfo_html":"document.html"}
