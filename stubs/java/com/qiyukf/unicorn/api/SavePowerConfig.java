// Stand-in for Qiyu's power-saving settings (com.qiyukf.unicorn).
package com.qiyukf.unicorn.api;

public class SavePowerConfig {
}
