// The mraid object an HTML ad reads once the page has loaded (FullscreenHtmlAdActivity).
(function () {
  if (window.mraid) return;
  var listeners = {};
  var state = "default";
  function fire(event, args) {
    (listeners[event] || []).slice().forEach(function (l) { l.apply(null, args || []); });
  }
  window.mraid = {
    getVersion: function () { return "2.0"; },
    getState: function () { return state; },
    getPlacementType: function () { return "interstitial"; },
    isViewable: function () { return true; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
      if (event === "ready") setTimeout(function () { listener(); }, 0);
    },
    removeEventListener: function (event, listener) {
      listeners[event] = (listeners[event] || []).filter(function (l) { return l !== listener; });
    },
    open: function (url) { window.open(url); },
    close: function () { state = "hidden"; fire("stateChange", [state]); },
    useCustomClose: function () {}
  };
})();
