-- A Corona app's main.lua that uses the plugin. Run it in the Corona stand-in with
-- mvn -B test -Dtest=CoronaAppExample
local library = require "plugin.library"

print("canShowConsent before init:", library.canShowConsent())
library.init()

-- Each step runs a second after the one before, once the SDKs have answered.
local steps = {
    function() library.loadInterstitial() end,
    function() print("hasInterstitial:", library.hasInterstitial()) end,
    function() library.showInterstitial() end,
    function() library.showAdmobInterstitial() end,
    function() library.showBanner() end,
    function() library.showSmallBanner() end,
    function() library.showSmallBannerOnLeft() end,
    function() library.hideBanner() end,
    function() print("ainit:", library.ainit()) end,
    function() library.LogEvent("level_end", { level_name = "forest", score = 1200, won = true }) end,
    function() library.SetUserProperties("favourite_animal", "fox") end,
    function()
        print("canShowConsent:", library.canShowConsent())
        print("shouldLockContentConsent:", library.shouldLockContentConsent())
    end,
    function() library.doResetConsent() end,
    function() print("LogEvent without a name:", pcall(library.LogEvent)) end,
}
for i, step in ipairs(steps) do
    timer.performWithDelay(1000 * i, step)
end
