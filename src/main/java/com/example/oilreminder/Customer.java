/*
 * Plain data holder for one customer's service record, filled and read only through its getters
 * and setters with no checks or derived values. Its fields match the columns of the customers
 * table in DBHelper apart from the SMS status, last SMS time and creation time. The four flags are
 * booleans here but are stored as 0 or 1 integers in the table.
 */
package com.example.oilreminder;

// کلاس نگهدارنده اطلاعات مشتری - فقط ساختار داده
public class Customer {
    /**
     * Zero until set; a saved row's id comes from the table's AUTOINCREMENT key, so zero never
     * matches a stored customer.
     */
    private int id;
    private String name;
    private String phone;
    private String oilType;
    private int kilometer;
    private int lastServiceKm; // آخرین کیلومتر تعویض
    private int nextServiceKm; // کیلومتر تعویض بعدی
    /**
     * These four ints go to their own INTEGER columns unchanged; nothing here limits their range,
     * so hour 25 or minute -1 are accepted as given.
     */
    private int firstDay;
    private int repeatCount;
    private int hour;
    private int minute;
    /**
     * Each flag defaults to false, which matches the column default of 0 for a row inserted
     * without it.
     */
    private boolean airFilter;
    private boolean fuelFilter;
    private boolean cabinFilter;
    private boolean clutchOil;
    
    /**
     * A new instance holds 0, null and false in every field until the setters are called.
     */
    public Customer() {}
    
    // Getterها
    public int getId() { return id; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getOilType() { return oilType; }
    public int getKilometer() { return kilometer; }
    public int getLastServiceKm() { return lastServiceKm; }
    public int getNextServiceKm() { return nextServiceKm; }
    public int getFirstDay() { return firstDay; }
    public int getRepeatCount() { return repeatCount; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public boolean isAirFilter() { return airFilter; }
    public boolean isFuelFilter() { return fuelFilter; }
    public boolean isCabinFilter() { return cabinFilter; }
    public boolean isClutchOil() { return clutchOil; }
    
    // Setterها
    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setOilType(String oilType) { this.oilType = oilType; }
    public void setKilometer(int kilometer) { this.kilometer = kilometer; }
    public void setLastServiceKm(int lastServiceKm) { this.lastServiceKm = lastServiceKm; }
    public void setNextServiceKm(int nextServiceKm) { this.nextServiceKm = nextServiceKm; }
    public void setFirstDay(int firstDay) { this.firstDay = firstDay; }
    public void setRepeatCount(int repeatCount) { this.repeatCount = repeatCount; }
    public void setHour(int hour) { this.hour = hour; }
    public void setMinute(int minute) { this.minute = minute; }
    public void setAirFilter(boolean airFilter) { this.airFilter = airFilter; }
    public void setFuelFilter(boolean fuelFilter) { this.fuelFilter = fuelFilter; }
    public void setCabinFilter(boolean cabinFilter) { this.cabinFilter = cabinFilter; }
    public void setClutchOil(boolean clutchOil) { this.clutchOil = clutchOil; }
}
