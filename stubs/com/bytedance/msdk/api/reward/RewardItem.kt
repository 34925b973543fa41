// Stand-in for the GroMore ad SDK: the reward that a shown ad grants.
package com.bytedance.msdk.api.reward

class RewardItem(val customData: Map<String, Any>?)
