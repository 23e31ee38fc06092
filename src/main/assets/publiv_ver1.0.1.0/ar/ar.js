// Calls from the AR pages to the app: prompt("", "nativeJS:{actionId, dataOpt}") (NativeJSController);
// answers come back through HW.Util.TaskHandle.handleTask and events through HW.ARdetails.
var HW = {Util: {}, ARdetails: {}, NativeJs: {}, Tools: {}};
var arTasks = {}, arSeq = 0;
function arNative(reqName, reqData, done) {
    var id = "ar" + (++arSeq);
    arTasks[id] = done;
    prompt("", "nativeJS:" + JSON.stringify({actionId: "nativeCall",
        dataOpt: JSON.stringify({id: id, data: {reqName: reqName, reqData: reqData || {}}})}));
}
HW.Util.TaskHandle = {handleTask: function (action, r) {
    if (action == "TaskQueue.successCallback" && arTasks[r.id]) {
        arTasks[r.id](r.resp);
        delete arTasks[r.id];
    }
}};
HW.NativeJs.pageBack = function () { arNative("common.pageBack"); };
HW.Tools.onPagePause = HW.Tools.onPageResume = function () {};
// device, settings and user of the app (window.hedexNative)
eval(prompt("", "nativeJS:" + JSON.stringify({actionId: "initInfo"})) || "");
function arApp() {
    return JSON.parse(decodeURIComponent((location.search.match(/[?&]app=([^&]*)/) || [0, "%7B%7D"])[1]));
}
